/*
 * Holds the views of one language row, looked up once when the row is created so that binding does
 * not search the layout again.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.language;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

public final class LanguageViewHolder extends RecyclerView.ViewHolder{
    LinearLayout background;
    TextView languageName;
    ImageButton setButton;
    private CheckBox checkBox;

    public LanguageViewHolder(View view) {
        super(view);
        this.languageName = (TextView) view.findViewById(R.id.txt_language);
        this.setButton = (ImageButton) view.findViewById(R.id.img_set);
        this.background = (LinearLayout) view.findViewById(R.id.ll_background);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkb);
    }
}
