/*
 * Reads out who sent the latest SMS, and optionally its text, through text-to-speech while the
 * camera torch blinks briefly. onCreate creates the speech engine, loads the shared preferences
 * and starts FlashThread if SMS flash alerts are enabled. The rest happens in onInit: it sets the
 * language and, if either SMS preference is on, calls announceSender with
 * IncomingDoSmsDo.lastSender. Utterances carrying the "sms" id make onUtteranceCompleted stop the
 * service. Unsupported languages or disabled preferences stop it at once.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class ServiceOfsmsDo extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener
{
	private TextToSpeech tts; 
	private SharedPreferences prefs;
	private int speakLimit = 100;
	
	/**
	 * The flash loop toggles only while this is true.
	 */
	boolean flashRunning = true;
	private static Camera camera;
	private static Camera.Parameters cameraParameters;
	private static PowerManager.WakeLock wakeLock;
	private static boolean flashOn;

	@Override
	public void onCreate() {

		// Engine setup finishes asynchronously in onInit, which starts the announcement.
		tts = new TextToSpeech(this, this); 
		

		prefs = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);

		try
		{
			// Flashing starts at once, without waiting for the speech engine.
			if ((prefs.getBoolean("flashAlertSMS", true)))        	        
				new FlashThread().start();
		}
		catch (Exception e) {e.printStackTrace();}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The work is driven from onCreate and onInit rather than the intent, and the service is
		// not recreated after being killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onInit(int status) 
	{
		if (status == TextToSpeech.SUCCESS) 
		{  
			// The end of the announcement, or of a failed one, stops the service.
			tts.setOnUtteranceCompletedListener(this);
			Locale loc = null;
			String locPref = prefs.getString("speakingLocale", "default");
			if (locPref.equals("de"))
				loc = Locale.GERMANY;
			else if (locPref.equals("zh"))
				loc = Locale.CHINA;
			else if (locPref.equals("fr"))
				loc = Locale.FRANCE;
			else if (locPref.equals("it"))
				loc = Locale.ITALY;
			else if (locPref.equals("ja"))
				loc = Locale.JAPANESE;
			else if (locPref.equals("us"))
				loc = Locale.US;
			else
				loc = getResources().getConfiguration().locale;

			int result = tts.setLanguage(loc);

			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
			{
				// Without usable language data nothing is announced, so the service ends here.
				stopSelf();
			}
			else
			{
				// Either preference triggers an announcement; announceSender checks "smscontent"
				// again to decide whether the message body is read.
				if ((prefs.getBoolean("sms", false)))
					announceSender(IncomingDoSmsDo.lastSender);

				else if ((prefs.getBoolean("smscontent", false)))
					announceSender(IncomingDoSmsDo.lastSender);
				else
					stopSelf();
			}
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// Called only for utterances that were given an utterance id, here the "sms" one.
		stopSelf();
	}

	@Override
	public void onDestroy() {
		try
		{	
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}

			// super.onDestroy sits inside the try, so an exception from the engine calls skips it.
			super.onDestroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	private void announceSender(String incomingNumber)
	{
		String name = "";
		// The id makes the engine report the end of the last utterance to onUtteranceCompleted.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sms");

		// The sender number is URL-encoded into a PhoneLookup filter URI; only the display name
		// column is requested.
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber)); 

		Cursor cursor = getContentResolver().query(contactUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null); 

		while (cursor.moveToNext()) 
		{ 
			name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

			// With "smscontent" on, the text from IncomingDoSmsDo.lastMessageBody is appended
			// after the name.
			if ((prefs.getBoolean("smscontent", false)))
			{
				tts.speak("You have a message from " + cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))+ " and message is " + IncomingDoSmsDo.lastMessageBody, TextToSpeech.QUEUE_FLUSH, params);
			}

			else
			{
				tts.speak("You have a message from " + cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)), TextToSpeech.QUEUE_FLUSH, null);
				tts.speak("You have a message from " + cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)), TextToSpeech.QUEUE_FLUSH, params);
			}

		}
		cursor.close();

		// No contact matched and the stored body is non-empty, so the sender is announced as an
		// unknown number.
		if ((name == "") && (!IncomingDoSmsDo.lastMessageBody.equalsIgnoreCase("")))
		{
			if ((prefs.getBoolean("smscontent", false)))
			{
				tts.speak("You have a message from Unknown Number and message is " + IncomingDoSmsDo.lastMessageBody, TextToSpeech.QUEUE_FLUSH, params);
			}
			else
			{
				tts.speak("You have a message from Unknown Number", TextToSpeech.QUEUE_FLUSH, params);
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@SuppressWarnings("deprecation")
	final class FlashThread extends Thread
	{
		/**
		 * 5 toggles each for on and off gives 10 passes 1 ms apart.
		 */
		private int sleepMillis = 1;
		private int toggleCount = 5;

		@Override
		public final void run() {
			try
			{

				// An even count of 10 flips leaves the torch in the state it started in.
				int i = this.toggleCount * 2;
				if (wakeLock == null)
				{
					PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight");
				}

				camera = Camera.open();
				try
				{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{                   
						camera.setPreviewDisplay(null);
					}
					else
					{                                         
						camera.setPreviewTexture(new SurfaceTexture(0));
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				camera.startPreview();
				while (i > 0)
				{
					// If flashRunning is cleared, passes still count down without toggling.
					if (flashRunning) {
						System.err.println("#toggleFlashLight()");

						if (camera == null)
						{
						}
						else
						{
							cameraParameters = camera.getParameters();
							cameraParameters.setFlashMode(flashOn?Camera.Parameters.FLASH_MODE_OFF:Camera.Parameters.FLASH_MODE_TORCH);
							camera.setParameters(cameraParameters);
							flashOn = !flashOn;
						}
						if (i != 1) {
							sleep(this.sleepMillis);
						}
					}
					i--;
				}

				try
				{
					// Releasing and nulling the shared field frees the camera for other apps.
					if (camera != null)
					{
						camera.stopPreview();
						camera.release();
						camera = null;
					}
				}
				catch (Exception e)
				{e.printStackTrace();}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A camera that fails after opening is still released, so other apps can open it.
				if (camera != null)
				{
					camera.release();
					camera = null;
				}
			}
		}
	}
}
