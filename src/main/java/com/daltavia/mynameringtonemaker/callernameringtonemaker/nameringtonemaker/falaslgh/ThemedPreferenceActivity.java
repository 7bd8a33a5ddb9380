/*
 * Gives a PreferenceActivity an AppCompat action bar and AppCompat views by routing content, menu,
 * title, configuration and lifecycle calls to one AppCompatDelegate, which is created on first
 * use. onCreate installs the delegate's view factory before the platform onCreate, so inflated
 * views come from AppCompat. Subclasses must set content through these overrides for it to appear
 * in the delegate's layout.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preference activity that forwards its lifecycle and content calls to an
 * AppCompat delegate.
 */
public abstract class ThemedPreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate inflates anything, or AppCompat
        // cannot substitute its widgets.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The platform callback runs first and the delegate second, as in onPostResume, onStop and
        // onDestroy.
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public final ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwarding the title lets the delegate's action bar show the activity title.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // Passing null gives the delegate no extra callback; the same delegate is then
            // returned for the life of the activity.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
