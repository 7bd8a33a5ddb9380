/*
 * Shows the about screen and fills its version text view with the version name that the package
 * manager reports for this app's own package. If that lookup throws NameNotFoundException, the
 * stack trace is printed and a short toast is shown instead, and the view keeps whatever text the
 * layout gives it.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

public class About extends Activity {
    private AdManager adManager = AdManager.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        try {
            // get version name from manifest.xml file
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // update in view
            TextView textView = (TextView) findViewById(R.id.versionname);
            textView.setText(""+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Couldn't find correct VersionName", Toast.LENGTH_SHORT).show();
        }



    }
}
