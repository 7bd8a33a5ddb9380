/*
 * Shows the folder that output goes to and changes it: onCreate fills a text view from
 * Preferencemanager, and the change button opens a folder browser whose chosen folder is saved,
 * copied and displayed in one callback.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.FileBrowserDialog;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import java.io.File;

/**
 * Shows the output folder and lets the user pick another with FileBrowserDialog. The folder is
 * stored with a trailing "/", because callers append file names to it.
 */
public class Setting extends Activity {
    /**
     * Kept as a field so the browser callback can refresh the shown path after a pick.
     */
    private TextView locationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        locationView = (TextView) findViewById(R.id.setting_location);
        locationView.setText(Preferencemanager.getLocation());
        findViewById(R.id.setting_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FileBrowserDialog(Setting.this).setListener(new FileBrowserDialog.FileSelectListener() {
                    @Override
                    public void onFileSelected(File f) {
                        Preferencemanager.setLocation(f.getPath() + "/");
                        // The static AdManager.storageRoot is set from the value just stored, so
                        // it holds the same trailing-slash path as the preference.
                        AdManager.storageRoot = Preferencemanager.getLocation();
                        locationView.setText(Preferencemanager.getLocation());
                    }
                }).show();
            }
        });
    }
}
