/*
 * Shows the start screen. It requests an interstitial ad, shows an ad about one time in four, and
 * loads a banner ad. The start button opens Mainsplashscreen and closes this screen.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.Mainsplashscreen;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.util.Random;

public class Soakjhd extends AppCompatActivity {
    private AdView adView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.soakmy);
        // The interstitial is requested before maybeShowAd runs, so an ad may already be loading
        // when maybeShowAd is called.
        AdManager.loadInterstitial(getResources().getString(R.string.inter_ad), this);

        Button startButton = (Button) findViewById(R.id.mainstart);
        // nextInt(4) returns 0 to 3, so this branch runs on about one launch in four.
        if (new Random().nextInt(4)==0)
        AdManager.maybeShowAd(this);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                startActivity(new Intent(Soakjhd.this, Mainsplashscreen.class));
                // finish removes this screen from the back stack, so Back from Mainsplashscreen
                // does not return here.
                finish();

            }
        });
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
