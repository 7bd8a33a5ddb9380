/*
 * Shows the language list in a RecyclerView with striped rows and one checked row. The checked
 * index is read from HomeActivityMyname.preferences under "Key", and each row's button gets a
 * LanguageClickListener that saves a new choice and redraws the list.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.language;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone.HomeActivityMyname;

import java.util.ArrayList;

public final class LanguageAdapter extends RecyclerView.Adapter{
    /**
     * The constructor copies the caller's entries into this list, so later changes to the caller's
     * list do not change what is shown; LanguageClickListener reads it to find the clicked code.
     */
    ArrayList<Language> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder viewHolder = (LanguageViewHolder)holder;
        // Rows alternate backgrounds: 0, 2, 4 use list_patti_1 and 1, 3, 5 use list_patti_2.
        if (position % 2 == 0)
            viewHolder.background.setBackgroundResource(R.drawable.list_patti_1);
        else
            viewHolder.background.setBackgroundResource(R.drawable.list_patti_2);
        // With no saved choice the default 0 shows the first row as checked.
        if (position == HomeActivityMyname.preferences.getInt("Key", 0))
            viewHolder.setButton.setBackgroundResource(R.drawable.checkbox_fill);
        else
            viewHolder.setButton.setBackgroundResource(R.drawable.checkbox_unfill);
        viewHolder.languageName.setText(items.get(position).getName());
        // A new listener is made on each bind so it holds the position this view now shows.
        viewHolder.setButton.setOnClickListener(new LanguageClickListener(this, position));
    }

    public LanguageAdapter(Context context, ArrayList<Language> arrayList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items.addAll(arrayList);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new LanguageViewHolder(this.inflater.inflate(R.layout.row_lng, parent, false));
    }
}
