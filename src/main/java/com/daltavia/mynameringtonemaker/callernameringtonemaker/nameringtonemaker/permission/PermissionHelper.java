/*
 * Checks a runtime permission for an activity and handles the result of request code 2. If
 * permission is granted the activity is recreated; if not, its content is replaced with a message
 * and a button that opens the app's system settings page.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PermissionHelper {
    private Activity activity;
    private String[] permissions;

    public PermissionHelper(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public final boolean hasPermission() {
        // Only the first entry of the array is checked; 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this.activity, permissions[0]) == 0;
    }

    public final void onPermissionResult(int requestCode, int[] grantResults) {
        // Results for other request codes are ignored, so the activity must ask for permission
        // with code 2.
        if (requestCode != 2) {
            return;
        }
        // An empty result array, which occurs when the request is cancelled, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Recreating the activity runs onCreate again, this time with the permission already
            // granted.
            activity.recreate();
        } else {
            // Permission denied: replace the screen with an explanation and a button to the app's settings
            ViewGroup contentRoot = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            contentRoot.removeAllViews();
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            TextView textView = new TextView(activity);
            Button button = new Button(activity);
            textView.setText("Vidoe to MP3 Converter needs storage permissions to read and write video and audio files");
            button.setText("Settings");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The "package:" URI opens this app's own details page, where the user can
                        // grant the permission by hand.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out
                        // of this app's back stack and out of the recents list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        activity.startActivity(intent);
                    }
                }
            });
            linearLayout.addView(textView);
            linearLayout.addView(button);
            contentRoot.addView(linearLayout);
        }
    }
}
