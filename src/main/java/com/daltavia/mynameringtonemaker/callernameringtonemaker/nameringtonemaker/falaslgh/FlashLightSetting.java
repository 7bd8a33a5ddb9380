/*
 * Settings screen for the flash alerts. onPostCreate loads pref_general and writes each
 * preference's summary from the default shared preferences; while the screen is resumed, it
 * listens for changes and rewrites the summary of the changed key, so both paths must format
 * values the same way. Changes to the alert switches, and half of the interval changes, advance a
 * counter that tries an ad on every fourth step, and opening the screen also tries one. The stored
 * interval and blink count are offsets: shown and used values add 200 ms and 1.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.util.List;
import java.util.Random;

public class FlashLightSetting extends ThemedPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A preference change listener that accepts every new value.
     */
    private static Preference.OnPreferenceChangeListener noOpChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            return true;
        }
    };

    /**
     * Counts alert changes since the last ad try; maybeShowAd resets it to 0 when it reaches 4.
     */
    private int toggleCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Opening the screen may show an interstitial, and it sets ratingPrompted in AdManager's
        // static state.
        AdManager.maybeShowAd(this);
        AdManager.ratingPrompted = true;

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        Random r = new Random();
        int low = 0;
        int high = 2;
        // nextInt(2) gives 0 or 1; it is used only in the flash_interval branch, where 0 advances
        // the ad counter.
        int result = r.nextInt(high - low) + low;
        // Keys that match none of the names below go through every branch without touching this
        // preference.
        Preference preference = findPreference(key);

        if (key.equals("flash_interval")) {
            if (result == 0) maybeShowAd();
            // A stored 300 is shown as 500 milliseconds, adding the same 200 ms that
            // IncomingCallHandler adds before blinking.
            preference.setSummary(preferences.getInt("flash_interval", 300) + 200 + " milliseconds");
        } else if (key.equals("enable_call_and_sms_alerts")) {
            maybeShowAd();
            boolean enabled = preferences.getBoolean("enable_call_and_sms_alerts", true);
            preference.setSummary("Alerts " + (enabled ? "enabled" : "disabled"));

        } else if (key.equals("enable_call_alerts")) {
            maybeShowAd();
            boolean enabled = preferences.getBoolean("enable_call_alerts", true);
            preference.setSummary("Call alert " + (enabled ? "enabled" : "disabled"));

        } else if (key.equals("enable_sms_alerts")) {
            maybeShowAd();
            boolean enabled = preferences.getBoolean("enable_sms_alerts", true);
            preference.setSummary("SMS alert " + (enabled ? "enabled" : "disabled"));

        } else if (key.equals("blink_count")) {
            // A stored 2 is shown as 3, the number of blinks IncomingCallHandler performs.
            preference.setSummary(Integer.toString(preferences.getInt("blink_count", 2) + 1));
        }
    }

    // shows an ad on every fourth call
    private void maybeShowAd() {
        // Example: three alert changes leave the count at 3; the fourth makes it 4, calls
        // AdManager.maybeShowAd, which itself skips one call in four, and resets the count to 0.
        toggleCount++;
        if (toggleCount == 4) {
            AdManager.maybeShowAd(this);
            toggleCount = 0;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Summaries are filled here because the change listener reacts only to later edits.
        addPreferencesFromResource(R.xml.pref_general);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Preference flashInterval = findPreference("flash_interval");
        flashInterval.setSummary(preferences.getInt("flash_interval", 300) + 200 + " milliseconds");

        Preference preference = findPreference("enable_call_and_sms_alerts");
        boolean enabled = preferences.getBoolean("enable_call_and_sms_alerts", true);
        preference.setSummary("Alerts " + (enabled ? "enabled" : "disabled"));

        preference = findPreference("enable_call_alerts");
        enabled = preferences.getBoolean("enable_call_alerts", true);
        preference.setSummary("Call alert " + (enabled ? "enabled" : "disabled"));

        preference = findPreference("enable_sms_alerts");
        enabled = preferences.getBoolean("enable_sms_alerts", true);
        preference.setSummary("SMS alert " + (enabled ? "enabled" : "disabled"));

        preference = findPreference("blink_count");
        preference.setSummary(Integer.toString(preferences.getInt("blink_count", 2) + 1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's home button acts like back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false for every screen size, so headers and preferences are never shown side by
     * side.
     */
    @Override
    public boolean onIsMultiPane() {
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return false;
    }

    /**
     * Adds no headers, so the screen's entries come only from addPreferencesFromResource.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registering in onResume and unregistering in onPause keeps the listener active only
        // while the screen is in the foreground; values changed elsewhere in the meantime show in
        // the summaries at the next onPostCreate.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only SettingsFragment may be loaded by fragment name; any other name is refused.
        return SettingsFragment.class.getName().equals(fragmentName);
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);

            // noOpChangeListener accepts every value, so the direct call below, with the saved
            // example_text string or an empty string when none is saved, only returns true.
            findPreference("example_text").setOnPreferenceChangeListener(noOpChangeListener);

            // Trigger the listener immediately with the preference's
            // current value.
            noOpChangeListener.onPreferenceChange(findPreference("example_text"),
                    PreferenceManager
                            .getDefaultSharedPreferences(findPreference("example_text").getContext())
                            .getString(findPreference("example_text").getKey(), ""));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // In the fragment, the home button starts a new FlashLightSetting activity.
                startActivity(new Intent(getActivity(), FlashLightSetting.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
