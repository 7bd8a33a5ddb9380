/*
 * Lists the device contacts, filtered live by a search box, and on a tap writes the ringtone URI
 * that came in as the launching intent's data into that contact's custom-ringtone column, shows a
 * toast with the name and closes. onCreate builds a SimpleCursorAdapter over queryContacts(""),
 * and afterTextChanged replaces its cursor with a new filtered query. The list query and the
 * update both go through getContactsUri, so the ids read from the list are used against the same
 * table. The runtime permission request is made at the end of onCreate, after the list has already
 * been queried.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter;

import android.Manifest;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

/**
 * Activity to choose a contact and assign selected ringtone to it
 */
public class ContactActivity extends ListActivity implements
        TextWatcher {

    private SimpleCursorAdapter adapter;
    private TextView searchField;
    /**
     * Set once in onCreate from the intent data; its string form is the value stored for the
     * tapped contact.
     */
    private Uri ringtoneUri;
    private boolean hasNetwork;
    private com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager appHelper = com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager.getInstance();

    /**
     * Each of the six entries is checked by index for a rationale in onCreate, and the whole array
     * is requested at once, so a new entry also needs its own rationale check.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ringtoneUri = getIntent().getData();

        setTitle(R.string.choose_contact_title);
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        hasNetwork = (info != null) && info.isConnected();
        setContentView(R.layout.choose_contact);
        try {
            // The cursor's three named columns feed the three row views. The _ID column that
            // queryContacts includes is the _id column a cursor adapter needs. An empty filter
            // queries every contact.
            adapter = new SimpleCursorAdapter(
                    this,
                    R.layout.contact_row,
                    queryContacts(""),
                    new String[]{
                            Contacts.People.CUSTOM_RINGTONE,
                            Contacts.People.STARRED,
                            Contacts.People.DISPLAY_NAME},
                    new int[]{
                            R.id.row_ringtone,
                            R.id.row_starred,
                            R.id.row_display_name});
            adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                // Returning true marks the view as handled, so the adapter does not set it as
                // text. The two flag columns only toggle an icon's visibility, while the display
                // name returns false and gets the default text binding.
                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    String columnName = cursor.getColumnName(columnIndex);
                    String value = cursor.getString(columnIndex);
                    if (columnName.equals(Contacts.People.CUSTOM_RINGTONE)) {
                        // An empty string counts as no custom ringtone, the same as null.
                        if (value != null && value.length() > 0) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                        return true;
                    } else if (columnName.equals(Contacts.People.STARRED)) {
                        // Only the exact string "1" counts as starred; "0" or null hides the star.
                        if (value != null && value.equals("1")) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                        return true;
                    }
                    return false;
                }
            });
            ListView listView = (ListView) findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView view, View itemView, int positionView, long id) {
                    Cursor c = adapter.getCursor();
                    String personId = c.getString(c.getColumnIndexOrThrow(Contacts.People._ID));
                    String name = c.getString(c.getColumnIndexOrThrow("display_name"));
                    Uri contactUri = Uri.withAppendedPath(getContactsUri(), personId);

                    ContentValues values = new ContentValues();
                    values.put(Contacts.People.CUSTOM_RINGTONE, ringtoneUri.toString());
                    // With no selection, the update targets just the row addressed by contactUri.
                    getContentResolver().update(contactUri, values, null, null);
                    Toast.makeText(
                            ContactActivity.this,
                            getResources().getText(R.string.success_contact_ringtone) + " " + name,
                            Toast.LENGTH_SHORT).show();

                    finish();
                    return;
                }

            });
        } catch (SecurityException e) {
            // Reading contacts without permission lands here. The exception is only logged, the
            // screen still opens, and adapter may stay null.
            e.printStackTrace();
        }

        // The filter box is optional in the layout; without it the text listener is never
        // registered.
        searchField = (TextView) findViewById(R.id.search_filter);
        if (searchField != null) {
            searchField.addTextChangedListener(this);
        }

        AdManager.maybeShowAd(this);
        // shouldShowRequestPermissionRationale is true for a permission the user denied before
        // without choosing not to be asked again, so the toast appears if any of the six is in
        // that state.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ContactActivity.this, permissions[0])
                || ActivityCompat.shouldShowRequestPermissionRationale(ContactActivity.this, permissions[1])
                || ActivityCompat.shouldShowRequestPermissionRationale(ContactActivity.this, permissions[2])
                || ActivityCompat.shouldShowRequestPermissionRationale(ContactActivity.this, permissions[3])
                || ActivityCompat.shouldShowRequestPermissionRationale(ContactActivity.this, permissions[4])
                || ActivityCompat.shouldShowRequestPermissionRationale(ContactActivity.this, permissions[5])) {

            String message = "Please give permission to works this app properly";
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        // Runs on every onCreate whatever the rationale result, with request code 101.
        ActivityCompat.requestPermissions(this, permissions, 101);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Picks the newer contacts table from API level 5 and the legacy People table below it.
     */
    private Uri getContactsUri() {
        return (Build.VERSION.SDK_INT >= 5)
                ? Uri.parse("content://com.android.contacts/contacts")
                : Contacts.People.CONTENT_URI;
    }

    @Override
    public void onBackPressed() {
      finish();
    }

    /**
     * An empty or null filter adds no selection. Otherwise the name must contain the text, e.g.
     * "ann" becomes the argument "%ann%" and matches "Joanna". Binding the text as an argument
     * keeps quotes in it from breaking the SQL, but % and _ typed by the user still act as
     * wildcards. managedQuery ties the cursor to the activity's lifecycle, which is why
     * afterTextChanged stops managing the old cursor before it is closed.
     */
    private Cursor queryContacts(String filter) {
        String where = null;
        String[] whereArgs = null;
        if (filter != null && filter.length() > 0) {
            where = "(DISPLAY_NAME LIKE ?)";
            whereArgs = new String[]{"%" + filter + "%"};
        }
        // Starred first, then most contacted, most recently contacted,
        // and finally by name
        return managedQuery(
                getContactsUri(),
                new String[]{Contacts.People._ID, Contacts.People.CUSTOM_RINGTONE,
                        Contacts.People.DISPLAY_NAME, Contacts.People.LAST_TIME_CONTACTED,
                        Contacts.People.STARRED, Contacts.People.TIMES_CONTACTED},
                where,
                whereArgs,
                "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC");
    }

    /**
     * Every edit runs a new query; changeCursor closes the previous cursor, so the activity stops
     * managing it first. Without contacts access there is no list to filter.
     */
    public void afterTextChanged(Editable s) {
        if (adapter == null) {
            return;
        }
        String filterText = searchField.getText().toString();
        stopManagingCursor(adapter.getCursor());
        adapter.changeCursor(queryContacts(filterText));
    }

    /* TextWatcher methods */

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Both remaining TextWatcher callbacks are empty; filtering happens only after the text has
     * changed.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
