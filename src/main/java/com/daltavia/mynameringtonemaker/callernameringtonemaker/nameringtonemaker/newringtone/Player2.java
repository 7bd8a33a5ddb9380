/*
 * Plays the audio file named by the "audiourl" intent extra through a VideoView. A play/pause
 * button, a seek bar and elapsed/total labels are driven by a Handler that reposts progressUpdater
 * every 500 ms. The fields isPlaying and duration are shared by the listener classes. The set-as
 * button opens a context menu. The menu's two items register the file in MediaStore, then either
 * make it the default ringtone or pass its Uri to ContactActivity. onCreate also loads a native ad
 * into a placeholder and may offer a rating dialog.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter.ContactActivity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Preferencemanager;

import java.io.File;
import java.text.ParseException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Player2 extends android.support.v7.app.AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Total length in milliseconds, set in onPrepared. It stays 0 until the file is prepared, and
	 * it serves as both the seek bar maximum and the end check in ProgressUpdater.
	 */
	int duration = 0;
	ImageButton playButton;
	SeekBar seekBar;
	TextView startTimeView;
	TextView endTimeView;
	VideoView videoView;
	Handler handler = new Handler();
	/**
	 * Mirrors the button's toggle, not the player. It is flipped by PlayPauseClickListener and
	 * cleared on completion.
	 */
	boolean isPlaying = false;
	private TextView fileNameView;
	private Button setAsButton;

	private Uri selectedUri;
	private View.OnClickListener playClickListener = new PlayPauseClickListener();
	
	/**
	 * A single instance, so removeCallbacks can cancel whatever post is pending.
	 */
	Runnable progressUpdater = new ProgressUpdater();
	private String audioPath = "";
	private int adHeight = 300;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ringtone_player);
		playButton = (ImageButton) findViewById(R.id.btnPlayVideo);
		audioPath = getIntent().getStringExtra("audiourl");
		fileNameView=(TextView)findViewById(R.id.txt_file);
		// A missing extra leaves audioPath null, and new File(null) throws a NullPointerException
		// that this catch absorbs. The label then keeps its layout text.
		try{
		File file = new File(audioPath);
		String nameOnly = file.getName();
		// The name is split on literal dots and the first piece is kept: "John.mp3" gives "John",
		// and "a.b.mp3" gives "a".
		String[] array = nameOnly.split("\\.");
		fileNameView.setText(array[0]);
		}catch(Exception e){e.printStackTrace();}
		seekBar = (SeekBar) findViewById(R.id.sbVideo);
		// Of the three seek bar callbacks, only onStopTrackingTouch acts.
		seekBar.setOnSeekBarChangeListener(this);
		startTimeView = (TextView) findViewById(R.id.tvStartVideo);
		endTimeView = (TextView) findViewById(R.id.tvEndVideo);
		videoView = (VideoView) findViewById(R.id.vvScreen);
		// VideoView prepares the audio asynchronously. Duration is known only once
		// PlaybackPreparedListener runs.
		videoView.setVideoPath(audioPath);
		playButton.setOnClickListener(playClickListener);
		videoView.setOnErrorListener(new PlaybackErrorListener());
		videoView.setOnPreparedListener(new PlaybackPreparedListener());
		videoView.setOnCompletionListener(new PlaybackCompletionListener());
		setAsButton=(Button)findViewById(R.id.btnsetas);
		setAsButton.setOnClickListener(new OpenMenuClickListener());
		// Registration lets openContextMenu in OpenMenuClickListener build the menu through
		// onCreateContextMenu. A long press opens the same menu.
		registerForContextMenu(setAsButton);
		loadAudioUri(audioPath);
		AdManager.maybeShowAd(Player2.this);

		// The screen size is stored in AdManager before the ad request, because the loaded
		// callback sizes the media from screenHeight.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		AdManager.screenWidth=displaymetrics.widthPixels;
		AdManager.screenHeight=displaymetrics.heightPixels;
		// The native ad unit id comes from a string resource. Loading starts at the final loadAd
		// call below.
		AdLoader.Builder builder = new AdLoader.Builder(Player2.this, getResources().getString(R.string.native_admob_ad));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				FrameLayout frameLayout =
						(FrameLayout) findViewById(R.id.fl_adplaceholder);
				// The placeholder is set visible here only once an ad arrives.
				frameLayout.setVisibility(View.VISIBLE);
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_admob_unified, null);
				VideoController vc = unifiedNativeAd.getVideoController();
				vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
					@Override
					public void onVideoEnd() {super.onVideoEnd();}
				});
				MediaView mediaView = adView.findViewById(R.id.ad_media);
				ImageView mainImageView = adView.findViewById(R.id.ad_image);
				LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams)mediaView.getLayoutParams();
				// Scales the ad media to 300/1280 of the screen height. A 1920 px tall screen
				// gives 450 px. screenHeight must be set above before any ad loads.
				pm.height= (AdManager.screenHeight*300)/1280;
				LinearLayout.LayoutParams imagepm= (LinearLayout.LayoutParams)mainImageView.getLayoutParams();
				imagepm.height= (AdManager.screenHeight*300)/1280;
				// Video ads go into the MediaView and the image view is hidden. Otherwise the
				// first image fills the ImageView and the MediaView is hidden. An ad with no
				// images leaves the image view empty.
				if (vc.hasVideoContent()) {
					adView.setMediaView(mediaView);
					mainImageView.setVisibility(View.GONE);
					vc.getAspectRatio();
				} else {
					adView.setImageView(mainImageView);
					mediaView.setVisibility(View.GONE);
					List<NativeAd.Image> images = unifiedNativeAd.getImages();
					if (images.size() > 0) {mainImageView.setImageDrawable(images.get(0).getDrawable());}
				}
				// Each asset view is registered with the ad view before setNativeAd, so the ad
				// knows which view holds which asset.
				adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
				adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
				adView.setIconView(adView.findViewById(R.id.ad_app_icon));
				adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
				((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
				((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
				// Icon and advertiser are optional assets, and each is hidden when null.
				if (unifiedNativeAd.getIcon() == null) {
					adView.getIconView().setVisibility(View.GONE);
				} else {
					((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
					adView.getIconView().setVisibility(View.VISIBLE);
				}
				if (unifiedNativeAd.getAdvertiser() == null) {
					adView.getAdvertiserView().setVisibility(View.GONE);
				} else {
					((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
					adView.getAdvertiserView().setVisibility(View.VISIBLE);
				}
				adView.setNativeAd(unifiedNativeAd);
				// Clearing first means a later ad replaces the current one instead of stacking
				// under it.
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

			}
		});
		// Native video ads are set to start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();

		builder.withNativeAdOptions(adOptions);

		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdClicked() {super.onAdClicked();}
		})
				.build()
				.loadAd(new AdRequest.Builder().build());

		// nextInt(2) yields 0 or 1, so on about half of the openings, and only when
		// Preferencemanager reports no rating yet, AdManager is asked to show the rating dialog.
		if(new Random().nextInt(2)==1) {if (!Preferencemanager.isRated()){AdManager.showRatingDialog(Player2.this);}}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * A plain tap opens the same menu that a long press does.
	 */
	final class OpenMenuClickListener implements View.OnClickListener{
		public final void onClick(View view) {
			Player2.this.openContextMenu(view);
		}
	}
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		View titleView = getLayoutInflater().inflate(R.layout.popup_title, null);
		TextView titleText =  (TextView)titleView.findViewById(R.id.txt_display_title);
		titleText.setText("Set As Ringtone");

		menu.setHeaderView(titleView);
		// Item ids 0 and 1 are the cases handled in onContextItemSelected.
		menu.add(0, 0, 0, "Set as Default Ringtone");
		menu.add(0, 1, 0, "Assign to Contact");


	}

	/**
	 * Both cases build the same MediaStore row for audioPath. That row marks the file as a
	 * ringtone only, not as a notification, alarm or music. Each case then deletes any older row
	 * for the path and inserts the new one.
	 */
	public boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case 0: {

				AdManager.maybeShowAd(Player2.this);
				// The file name needs a dot. "/sdcard/Tones/John.mp3" gives "John.mp3" and then
				// the title "John".
				final String selectedName = audioPath.substring(audioPath.lastIndexOf("/") + 1);
				final String title = selectedName.substring(0, selectedName.lastIndexOf("."));
				final ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, audioPath);
				values.put(MediaStore.MediaColumns.TITLE, title);
				values.put(MediaStore.MediaColumns.SIZE, new File(audioPath).length());
				// The MIME type is fixed, whatever the file's actual format.
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.Audio.Media.ARTIST,getResources().getString(R.string.app_name));
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				try {
					final Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioPath);
					// Removing any earlier row with the same DATA path means re-setting a file
					// inserts one fresh entry, not a second one.
					getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
							new String[]{audioPath});
					final Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);
					// Without a row there is nothing to point at; a null Uri would silence the phone.
					if (newUri == null) {
						Toast.makeText(getApplicationContext(), "Unable to change default ringtone", Toast.LENGTH_SHORT).show();
						return true;
					}
					// Writing the system default can throw, for example when the settings-write
					// permission is missing. The catch below turns any such exception into the
					// failure toast.
					RingtoneManager.setActualDefaultRingtoneUri(
							getApplicationContext(),
							RingtoneManager.TYPE_RINGTONE, newUri);
					Toast.makeText(getApplicationContext(), "Changed default ringtone", Toast.LENGTH_SHORT).show();
					AdManager.maybeShowAd(Player2.this);
				} catch (final Exception e) {
					Toast.makeText(getApplicationContext(), "Unable to change default ringtone", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			case 1: {
				// An ad is requested on about half of the picks.
				if(new Random().nextInt(2)==0)
				{AdManager.maybeShowAd(Player2.this);}
				// The value is filled by the insert; the try below reads it.
				Uri newUri =  null;
				final String selectedName = audioPath.substring(audioPath.lastIndexOf("/") + 1);
				final String title = selectedName.substring(0, selectedName.lastIndexOf("."));
				final ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, audioPath);
				values.put(MediaStore.MediaColumns.TITLE, title);
				values.put(MediaStore.MediaColumns.SIZE, new File(audioPath).length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				values.put(MediaStore.Audio.Media.ARTIST,getResources().getString(R.string.app_name));
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				try {

					final Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioPath);
					getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
							new String[]{audioPath});

					newUri = getApplicationContext().getContentResolver().insert(uri, values);
				} catch (Exception e) {
					// A failed delete or insert ends the action without any message.
					return true;
				}
				try
				{
					Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
					// The contact screen reads the Uri as the intent data. If insert returned null,
					// toString throws here and the user is told no contact screen opens.
					intent.setData(Uri.parse(newUri.toString()));
					startActivity(intent);
				}catch(Exception e){Toast.makeText(getApplicationContext(), "Unable to assign ringtone", Toast.LENGTH_SHORT).show();}
				return true;
			}
		}
		// Any other item id falls through to the default handling.
		return super.onContextItemSelected(item);
	}

	/**
	 * Returning true marks the error as handled. VideoView then shows no error dialog and does not
	 * call the completion listener.
	 */
	final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
		public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			return true;
		}
	}

	/**
	 * A resume seeks to the seek bar's current progress first, so a drag made while paused is
	 * honoured. Polling starts 500 ms after start.
	 */
	final class PlayPauseClickListener implements View.OnClickListener {
		public final void onClick(View view) {
			if (Player2.this.isPlaying) {
				Player2.this.videoView.pause();
				Player2.this.handler.removeCallbacks(Player2.this.progressUpdater);
				Player2.this.playButton.setBackgroundResource(R.drawable.play_button);
			} else {
				Player2.this.videoView.seekTo(Player2.this.seekBar.getProgress());
				Player2.this.videoView.start();
				Player2.this.handler.postDelayed(Player2.this.progressUpdater, 500);
				Player2.this.videoView.setVisibility(View.VISIBLE);
				Player2.this.playButton.setBackgroundResource(R.drawable.pause_icon);
			}
			// The flag is toggled after either branch, so it always matches the icon just set.
			Player2.this.isPlaying = !Player2.this.isPlaying;
		}
	}

	final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
		public final void onPrepared(MediaPlayer mp) {
			Player2.this.duration = Player2.this.videoView.getDuration();
			// The seek bar counts in milliseconds, so its progress maps one-to-one onto player
			// positions.
			Player2.this.seekBar.setMax(Player2.this.duration);
			Player2.this.startTimeView.setText("00:00");
			try {
				Player2.this.endTimeView.setText(formatTime(Player2.this.duration));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finished playback hides the VideoView, rewinds player, bar and label to zero, and stops
	 * polling.
	 */
	final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		public final void onCompletion(MediaPlayer mp) {
			Player2.this.videoView.setVisibility(View.GONE);
			Player2.this.playButton.setBackgroundResource(R.drawable.play_button);
			Player2.this.videoView.seekTo(0);
			Player2.this.seekBar.setProgress(0);
			Player2.this.startTimeView.setText("00:00");
			Player2.this.handler.removeCallbacks(Player2.this.progressUpdater);
			Player2.this.isPlaying = false;
		}
	}

	/**
	 * While the player runs, each pass copies the position to the bar and label and reposts
	 * itself. It stops on an exact match with duration, or as soon as the player is no longer
	 * playing.
	 */
	final class ProgressUpdater implements Runnable {
		public final void run() {
			if (Player2.this.videoView.isPlaying()) {
				int currentPosition = Player2.this.videoView.getCurrentPosition();
				Player2.this.seekBar.setProgress(currentPosition);
				try {
					Player2.this.startTimeView.setText(formatTime(currentPosition));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Only a position equal to duration resets the bar and label to zero here. Any
				// other position keeps the polling going.
				if (currentPosition == Player2.this.duration) {
					Player2.this.seekBar.setProgress(0);
					Player2.this.playButton.setBackgroundResource(R.drawable.play_button);
					Player2.this.startTimeView.setText("00:00");
					Player2.this.handler.removeCallbacks(Player2.this.progressUpdater);
					return;
				}
				Player2.this.handler.postDelayed(Player2.this.progressUpdater, 500);
				return;
			}
			// When the player is no longer playing, the bar is filled and the label shows the
			// total before polling stops.
			Player2.this.seekBar.setProgress(Player2.this.duration);
			try {
				Player2.this.startTimeView.setText(formatTime(Player2.this.duration));
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
			Player2.this.handler.removeCallbacks(Player2.this.progressUpdater);
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeking happens only on release, since onProgressChanged is empty. Dragging moves the bar
	 * without moving playback until the finger lifts.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		int playPosition = seekBar.getProgress();
		videoView.seekTo(playPosition);
		try {
			startTimeView.setText(formatTime(playPosition));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result is whole minutes and the remaining seconds, zero-padded. 125000 ms gives 2
	 * minutes and 125 - 120 = 5 seconds, so "02:05". Hours are not split out, so 3700000 ms gives
	 * "61:40". The body never throws the declared ParseException.
	 */
	public static String formatTime(long milliSeconds) throws ParseException {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds), TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
	}

	// Looks up the MediaStore entries matching the path and keeps the content Uri of the last one.
	private void loadAudioUri(String path) {
		// With % on both sides, LIKE matches any DATA value that contains the path anywhere. Any %
		// or _ inside the path also acts as a wildcard.
		String selection = MediaStore.Audio.Media.DATA + "  like ?";
		String[] selectionArgs = { "%" + path + "%" };
		// Rows come in descending _ID order, and the loop overwrites selectedUri on every row, so
		// the value that remains belongs to the match with the smallest _ID.
		String sortOrder = MediaStore.Audio.Media._ID + " DESC";
		String[] projection = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID };

		// managedQuery leaves the cursor to the activity's lifecycle, so it is not closed here.
		final Cursor crs = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		int numberOfEntries = crs.getCount();

		if (numberOfEntries > 0) {
			crs.moveToFirst();
			for (int i = 0; i < numberOfEntries; i++) {
				// Each Uri is the external audio content Uri with the segment that MediaRowId.of
				// returns for the current row appended.
				Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaRowId.of(crs));


				selectedUri = uri;
				crs.moveToNext();
			}
		}
	}

}
