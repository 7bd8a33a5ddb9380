/*
 * Saves the tapped language row as the current choice and redraws the list.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.language;

import android.content.SharedPreferences;
import android.view.View;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone.HomeActivityMyname;

/**
 * Stores the clicked position under "Key" and that item's code under "lng", then redraws.
 */
final class LanguageClickListener implements View.OnClickListener{
    private LanguageAdapter adapter;
    private int position;

    /**
     * The position is fixed when the row is bound; the adapter makes a new listener on every
     * rebind.
     */
    LanguageClickListener(LanguageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = HomeActivityMyname.preferences.edit();
        editor.putInt("Key", this.position);
        editor.putString("lng", adapter.items.get(position).getCode());
        // commit() writes synchronously, so the rebind that follows already reads the new "Key".
        editor.commit();
        // Redraws every row, so the old choice loses its fill and the new one gains it.
        this.adapter.notifyDataSetChanged();
    }
}
