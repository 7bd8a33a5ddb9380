/*
 * Binds rows of a video cursor into video_item views, showing each video's display name and a
 * Glide thumbnail loaded from its file path. The adapter starts with no cursor; rows appear only
 * after changeCursor gives it one.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public final class VideoCursorAdapter extends CursorAdapter {
    public VideoCursorAdapter(Context context, Cursor cur) {
        // The superclass receives a null cursor and flags 0, so the cur argument is not used and
        // the adapter stays empty until changeCursor.
        super(context, null, 0);
        this.context = context;
        this.cursor = null;
    }

    private Cursor cursor;
    private Context context;

    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
    }

    public final void bindView(View view, Context context, Cursor cursor) {
        TextView nameTextView = (TextView)view.findViewById(R.id.video_display_name);
        ImageView thumbnailImageView = (ImageView)view.findViewById(R.id.video_thumbnail);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks this column,
        // so the query's projection must include it.
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
        String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        nameTextView.setText(displayName);
        thumbnailImageView.setContentDescription(displayName);
        // The _data column holds the file path that Glide decodes into the thumbnail.
        Glide.with(context).load(data).into(thumbnailImageView);
    }
}
