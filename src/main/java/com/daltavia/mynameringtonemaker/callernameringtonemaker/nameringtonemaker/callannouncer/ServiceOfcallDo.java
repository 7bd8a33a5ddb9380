/*
 * Announces an incoming caller by name through text-to-speech and can blink the camera torch at
 * the same time. onCreate builds the speech engine, reads the "SpeakCallerName" preferences and
 * registers CallReceiver, and each onStartCommand broadcasts the action that receiver listens for.
 * On the first broadcast the receiver posts AnnounceTask, which looks up the contact for
 * MyDoCallDoReceiver.incomingNumber and speaks it. The task then reposts itself every 6.5 seconds
 * until onDestroy removes it. FlashThread toggles the torch through the static camera fields, and
 * the static keepSpeaking flag lets the next announcement stop the service.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import java.io.IOException;
import java.util.Locale;

public class ServiceOfcallDo extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener
{
	/**
	 * Static, so the camera, its parameters and the torch state are shared by every instance of
	 * this class; flashOn records whether the torch is lit and flips on each toggle.
	 */
	private static Camera camera;
	private static Camera.Parameters cameraParameters;
	private static PowerManager.WakeLock wakeLock;
	private static boolean flashOn;
	private SharedPreferences prefs;
	private int speakLimit = 100;
	
    private final BroadcastReceiver callReceiver = new CallReceiver();
    private TextToSpeech tts;
    Handler handler;
    Runnable announceTask;
    
    boolean flashRunning = true;
    
    /**
     * When false, the next announcement calls stopService, which ends the repeat loop through
     * onDestroy.
     */
    static boolean keepSpeaking = true;
    
    boolean firstRing = true; // the caller is only handled on the first broadcast
    
    @Override
    public void onCreate() {

        try
        {
        	tts = new TextToSpeech(this, this);          
        }
        catch (Exception e) {e.printStackTrace();}
        
        // onInit reads these preferences, so the engine's asynchronous init callback depends on
        // this assignment having been made.
        prefs = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // Registered at runtime for the custom "speakCallerName" action that onStartCommand sends.
        registerReceiver(callReceiver, new IntentFilter("speakCallerName"));
        
       announceTask = new AnnounceTask();         
    }
    
    @Override
    public void onInit(int status) 
    {
        if (status == TextToSpeech.SUCCESS) 
        {
        	Locale loc = null;
        	// A stored code maps to a fixed locale, for example "fr" to Locale.FRANCE; any other
        	// value, including the default "default", falls back to the device's configured
        	// locale.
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
            
            // Both default to 1.0, the engine's normal pitch and rate.
            tts.setPitch(prefs.getFloat("pitch", 1.0f));
            tts.setSpeechRate(prefs.getFloat("speed", 1.0f));
            
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                
            }
            else
            {
                // QUEUE_FLUSH with an empty string drops anything already queued on the engine.
                tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
   
    	// The ring broadcast is sent before this service exists, so each start passes it on to
    	// the receiver registered in onCreate.
    	sendBroadcast(new Intent("speakCallerName"));
    	// START_STICKY lets the system recreate the service; the intent is not read, so a restart
    	// with a null intent still sends the broadcast.
    	return START_STICKY;
    }

    @Override
    public void onDestroy() 
    {
    	// Each cleanup step has its own try so that a failure in one does not skip the others.
    	try
		{	
			if (tts != null) 
			{
	            tts.stop();
	            tts.shutdown();
	            tts = null;
	        }
			
		}
		catch (Exception e) {e.printStackTrace();}
        
        try 
		{   
        	unregisterReceiver(callReceiver);
			
		} catch (Exception e)
		{
			e.printStackTrace();
			
		}
        
        try
        {
        	// handler exists only once CallReceiver scheduled announcements; removing the callback
        	// ends the 6.5-second repeat.
        	if (handler != null)
        		handler.removeCallbacks (announceTask);
           
        }
        catch (Exception e)
		{
			e.printStackTrace();
			
		}
        
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) 
    {
        
        return null;
    }
    
    @SuppressWarnings("deprecation")
	final class FlashThread extends Thread
    {
    	/**
    	 * With toggleCount 20 the loop makes 40 toggles with no pause, an even number, so the
    	 * torch ends in the state it started in.
    	 */
    	private int sleepMillis = 0;
    	private int toggleCount = 20;
    	
    	@Override
    	public final void run()
    	{
    			int i = toggleCount * 2; //toggleCount denotes each for ON and OFF

    			try
    			{

    				if (wakeLock == null)
    				{
    					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight");
    				}

    				// Camera.open throws if the camera is busy or missing, which lands in the
    				// outer catch.
    				camera = Camera.open();

    				try
    				{
    					// The preview target is chosen by platform version before the preview is
    					// started.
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
    					// If flashRunning is cleared, passes still count down, so the loop ends
    					// after the same number of passes without toggling.
    					if (flashRunning)
    					{
    						System.err.println("#toggleFlashLight()");

    						if (camera == null)
    						{

    						}
    						else
    						{
    							cameraParameters = camera.getParameters();
    							cameraParameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
    							camera.setParameters(cameraParameters);
    							flashOn = !flashOn;
    						}


    						// No pause follows the final toggle, when i is 1.
    						if (i != 1)
    						{
    							sleep(sleepMillis);
    						}
    					}
    					i--;
    				}

    				try
    				{
    					// Releasing and nulling the shared field frees the camera for other apps
    					// and for the next flash run.
    					if (camera != null)
    					{
    						camera.stopPreview();
    						camera.release();
    						camera = null;
    					}
    				}
    				catch (Exception e)
    				{
    					e.printStackTrace();
    				}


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
    
    final class CallReceiver extends BroadcastReceiver
    {
    	@Override
	    public final void onReceive(Context context, Intent intent)
	    {
			try
			{
				// Only the first broadcast this instance receives starts announcements and
				// flashing; later ones are ignored.
				if (firstRing)
				{
					firstRing = false;
					
					// Announcing is off unless "call" was enabled, while flashing defaults to on
					// once announcing is enabled.
					if ((prefs.getBoolean("call", false)))
					{
						
						try
						{
							// The Handler binds to the receiver's thread, the main thread for a
							// runtime-registered receiver, so announcements run there.
							handler = new Handler();
							handler.postDelayed(announceTask, 10);
						}
						catch (Exception e) {e.printStackTrace();}  
						try
						{
							if ((prefs.getBoolean("flashAlertCaller", true)))
								new FlashThread().start();
						}
						catch (Exception e) {e.printStackTrace();}  
						
					}
				}
			}
			catch (Exception e){e.printStackTrace();}
	    }
    	
    }
    
    final class AnnounceTask implements Runnable
    {
    	@Override
	    public final void run()
	    {
			// announces the caller and repeats every 6.5 seconds
			announceCaller(MyDoCallDoReceiver.incomingNumber);
			// Reposting itself keeps the task repeating until onDestroy removes it.
			handler.postDelayed(this, 6500);
	    }
    }

    @Override
    public void onUtteranceCompleted(String what) {
    }
    
    /**
     * The number is URL-encoded into a PhoneLookup filter URI and only the display name is
     * queried; each matching row is spoken with QUEUE_FLUSH, so with several matching contacts the
     * last one is what remains heard.
     */
    @SuppressWarnings("deprecation")
	public final void announceCaller(String incomingNumber)
    {
    	
    	String name = "";
    	try
    	{
    		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber)); 
    		Cursor cursor = getContentResolver().query(contactUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null); 
    	
    		while (cursor.moveToNext()) 
    		{ 
    			name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
    			if (!keepSpeaking)
    			{
    				stopService(new Intent(ServiceOfcallDo.this,
    						ServiceOfcallDo.class));
    			}
    			
    			tts.speak(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)) + " is calling you.", TextToSpeech.QUEUE_FLUSH, null);
    		}
    		cursor.close();
    	}
    	catch (Exception e) {e.printStackTrace();}
    		
    	try
    	{
    		// When no contact row set a name and a number was given, a generic phrase is spoken;
    		// an empty number, as for a hidden caller, speaks nothing.
    		if ((!incomingNumber.equalsIgnoreCase("")) && (name == ""))
    		{
    			if (!keepSpeaking)
    			{
    				stopService(new Intent(ServiceOfcallDo.this,
    						ServiceOfcallDo.class));
    			}
    			
    			tts.speak("An UnKnown is calling you.", TextToSpeech.QUEUE_FLUSH, null);
    		}
    	}
   		catch (Exception e) {e.printStackTrace();}
    }
}
