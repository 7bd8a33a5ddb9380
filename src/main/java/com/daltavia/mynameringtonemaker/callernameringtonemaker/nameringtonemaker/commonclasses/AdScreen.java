/*
 * Shows a full-screen, untitled screen with yes and no buttons. Pressing yes, or pressing back a
 * second time within two seconds of the first, sends message 111 to the static handler of
 * Mainsplashscreen and finishes, but only when that handler is not null. Pressing no finishes
 * without sending anything. A single back press only arms the exit flag and shows a toast, and a
 * delayed runnable clears the flag after 2000 ms.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.Mainsplashscreen;

import java.util.Random;

public class AdScreen extends Activity implements View.OnClickListener {
    private TextView yesButton, noButton;
    private CardView adCard;

    /**
     * True between a first back press and the reset 2000 ms later; while it is true, the next back
     * press exits.
     */
    boolean exitPending = false;

    private String categoryKey = "category";
    private String categoryIdKey = "categoryid";
    private int listSize = 11;

    @Override
    public void onBackPressed()
    {
        if(exitPending)
        {
            notifySplashAndFinish();
            super.onBackPressed();
        }
        else
        {
            exitPending = true;
            Toast.makeText(this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }


    /**
     * When the splash handler is null, nothing is sent and the activity is not finished here;
     * onBackPressed still calls super, but the yes button then leaves the screen open.
     */
    private void notifySplashAndFinish()
    {

        if(Mainsplashscreen.handler!=null)
        {
            Message message=new Message();
            message.what=111;
            Mainsplashscreen.handler.sendMessage(message);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so the no-title request comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);



        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.adscreen);
        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        adCard = (CardView) findViewById(R.id.card_view_ads_item_trending);





        Random r = new Random();
        int low = 0;
        int high = 4;
        int result = r.nextInt(high-low) + low;
    }

    @Override
    public void onClick(View v) {

        // Views are compared by reference against the two fields set in onCreate.
        if (v==yesButton)
        {
           notifySplashAndFinish();

        }

        if (v==noButton)
        {
            finish();
        }
    }
}
