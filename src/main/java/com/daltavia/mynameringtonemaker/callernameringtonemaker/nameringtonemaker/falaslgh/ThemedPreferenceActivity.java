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
    /**
     * Created on first use by getDelegate and kept for the activity's lifetime.
     */
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Both delegate calls run before super.onCreate; keep that order.
        getDelegate().i();
        getDelegate().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().c();
    }

    public final ActionBar getSupportActionBar() {
        return getDelegate().a();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().b();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content views go through the delegate instead of the framework's own setContentView.
        getDelegate().b(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().a(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().b(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().f();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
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
        getDelegate().e();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().h();
    }

    @Override
    public void invalidateOptionsMenu() {
        // Replaces the framework behaviour entirely; super is not called.
        getDelegate().g();
    }

    /**
     * Every override above goes through this method, so the delegate exists before its first use.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
