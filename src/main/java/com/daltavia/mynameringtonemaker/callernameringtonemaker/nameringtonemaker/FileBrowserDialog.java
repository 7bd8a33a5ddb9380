/*
 * Shows a full-screen dialog that lists the readable subdirectories of one folder, starting at the
 * external storage root, and hands the folder on screen to a listener when OK is tapped. The
 * constructor sets up the buttons and calls navigateTo once before create(), so the builder
 * already holds the title and list view when the dialog is built. Each tap on a row calls
 * navigateTo again. That call refills the same ListView and retitles the existing dialog, so
 * moving between folders happens inside one dialog instance that is never rebuilt.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * In-built Android file browser dialog.
 * This implementation only lets user select (and returns) a folder.
 */
public final class FileBrowserDialog {
    /**
     * Receives the folder held in currentDir at the moment OK is tapped.
     */
    public interface FileSelectListener {
        void onFileSelected(File f);
    }

    private final Activity activity;
    private Dialog dialog;
    private ListView listView;
    /**
     * Set at the start of every navigateTo call, even for a directory that does not exist, and is
     * the value OK reports.
     */
    private File currentDir;
    private AlertDialog.Builder dialogBuilder;
    private FileSelectListener listener;
    /**
     * Returns this so calls can be chained, as in new FileBrowserDialog(a).setListener(l).show().
     */
    public final FileBrowserDialog setListener(FileSelectListener l) {
        listener = l;
        return this;
    }
    public FileBrowserDialog(final Activity host) {
        activity = host;
        // The only ListView this dialog uses; each navigation swaps in a new adapter and click
        // listener.
        listView = new ListView(activity);
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                // ok button
                listener.onFileSelected(currentDir);
            }
        });
        // An empty handler is enough because AlertDialog dismisses itself after any button click.
        dialogBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) { }
        });
        // show the sdcard immediately
        navigateTo(Environment.getExternalStorageDirectory());
        // Created after the first navigateTo, so the builder's title and view are copied into the
        // dialog.
        dialog = dialogBuilder.create();
        // Sizing the dialog window this way makes it fill the screen's width and height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public final void show() {
        dialog.show();
    }

    /**
     * Navigates to a new directory.
     */
    private void navigateTo(File dir) {
        currentDir = dir;
        // For a missing directory the list and title keep their previous contents, though
        // currentDir still changes.
        if (dir.exists()) {
            File[] files = dir.listFiles(new FileFilter() {
                public final boolean accept(File pathname) {
                    // Plain files and unreadable folders are filtered out, so only folders that
                    // can be entered are listed.
                    return (pathname.isDirectory() && pathname.canRead());
                }
            });
            // listFiles returns null when the directory cannot be read
            if (files == null) {
                files = new File[0];
            }
            // Every entry has the same parent, so sorting by path gives the same order as sorting
            // by folder name.
            Arrays.sort(files);
            String[] fileList;
            File parentDir = dir.getParentFile();
            // A root folder has no parent, so no ".." row is added.
            if (parentDir == null) {
                fileList = new String[files.length];
                int i = 0;
                for (File file : files) {
                    fileList[i++] = file.getName();
                }
            } else {
                // One extra slot for ".." at index 0; three subfolders give an array of length 4:
                // "..", then the three names.
                fileList = new String[files.length + 1];
                int i = 0;
                fileList[i++] = "..";
                for (File file : files) {
                    fileList[i++] = file.getName();
                }
            }
            // setTitle on the builder only affects dialogs created after this call, so a dialog
            // already created gets the new title itself.
            dialogBuilder.setTitle(currentDir.getPath());
            if (dialog != null) {
                dialog.setTitle(currentDir.getPath());
            }
            // getView forces each row onto a single line so a long folder name does not wrap.
            listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, fileList) {
                @Override
                public final View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView)view;
                    textView.setSingleLine(true);
                    return view;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                    // The row text is either ".." or a child name resolved against currentDir.
                    String directoryName = ((String)listView.getItemAtPosition(position));
                    File nextDir = null;
                    if (directoryName.equals("..")) {
                        nextDir = currentDir.getParentFile();
                    } else {
                        nextDir = new File(currentDir, directoryName);
                    }
                    // Taps on entries that are no longer directories are ignored.
                    if (nextDir.isDirectory()) {
                        navigateTo(nextDir);
                    }
                }
            });
            // This only matters on the constructor's call, before create(). Later calls reuse the
            // listView already inside the dialog.
            dialogBuilder.setView(listView);
        }
    }
}
