/*
 * Entry screen with two buttons: one opens the caller-name announcer, the other the name-ringtone
 * home screen. Both are wired to the activity's single click handler.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone.HomeActivityMyname;

public class SplashcallMyname extends AppCompatActivity implements View.OnClickListener {
	private AdManager adManager = AdManager.getInstance();

	private Button mynameButton;
	private Button callerNameButton;

	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout inflates with it.
		setTheme(R.style.Theme_black_golden);
		setContentView(R.layout.splashcallmynamae);

		// The full-screen flag hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mynameButton = (Button) findViewById(R.id.mynameringtone);
		callerNameButton = (Button) findViewById(R.id.callernameannouncer);
		mynameButton.setOnClickListener(this);
		callerNameButton.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {

		// The clicked view is matched by identity against the two stored buttons.
		if (v == callerNameButton) {
			startActivity(new Intent(SplashcallMyname.this, Callerannouncer.class));
		}

		else if (v == mynameButton) {
			startActivity(new Intent(SplashcallMyname.this, HomeActivityMyname.class));

		}

	}
	

	/**
	 * Opens the store page for this app's own package through the market scheme; if no app handles
	 * that scheme, the same intent is retried with the store's web address.
	 */
	protected void rateUs() {

		String packageName = this.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
