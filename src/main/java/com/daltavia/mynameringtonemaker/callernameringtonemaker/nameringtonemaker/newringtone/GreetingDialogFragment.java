/*
 * Shows a title-less list dialog of greeting words; tapping one closes the dialog, toasts the word
 * and writes it into the shared static CreateNewRingtone.prefixView. onCreateView must run before
 * onActivityCreated, which fills greetingList.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

public final class GreetingDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Each click position indexes straight into this array, because the adapter is built from the
     * same array in the same order. "None" is shown and written as plain text like any other
     * entry.
     */
    private String[] greetings = {"None", "Hey", "Hi", "Mister", "Miss", "Doctor", "Dear", "Excuse me", "Officer", "Detective", "Cornel", "Chief", "What’s up"};
    private ListView greetingList;

  
    @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        Toast.makeText(getActivity(), greetings[position], Toast.LENGTH_SHORT).show();
        // The static field has to point at a live view on the ringtone screen before a greeting is
        // picked.
        CreateNewRingtone.prefixView.setText(greetings[position]);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment, null, false);
        greetingList = (ListView) view.findViewById(R.id.list);

        // Title-less style must be requested before the dialog shows its content, which is why it
        // sits in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, greetings);
        greetingList.setAdapter(adapter);
        greetingList.setOnItemClickListener(this);
    }
    
}
