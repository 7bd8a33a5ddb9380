/*
 * Home screen for the video cutter. On creation it sizes every menu tile, icon and label from the
 * real screen pixels against a 720 by 1280 reference layout. It also counts launches in shared
 * preferences, copies the screen size into AdManager's static fields and starts an asynchronous
 * native ad request that fills a placeholder when it arrives. Every tile tap goes through one
 * onClick, which starts capture, gallery picking, sharing, rating, the store page or other
 * screens. A video returned under request code 1 is turned into a file path and handed to
 * TrimmerActivity, and gallery picking is gated by read-storage permission under request code 101.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic.utils.FileUtils;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Preferencemanager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Setting;

import java.util.List;
import java.util.Random;

/**
 * Implements View.OnClickListener so every tile shares one handler, which tells them apart by
 * comparing the clicked view by reference with the stored layout fields.
 */
public class HomeScreenVideoCutter extends AppCompatActivity implements View.OnClickListener
{

	private FrameLayout myWorkLayout;
	private FrameLayout cameraLayout;
	private FrameLayout galleryLayout;
	/**
	 * Raw pixel dimensions read at the start of onCreate; scaleWidth and all of the layout
	 * arithmetic below divide by the 720 and 1280 reference sizes, so these must be set first.
	 */
	private int screenWidth;
	private int screenHeight;

	private FrameLayout moreAppLayout;
	private FrameLayout rateUsLayout;
	/**
	 * Opened in onCreate on the "MyPreferences" file; the editor is used to write the incremented
	 * launch count.
	 */
	private SharedPreferences preferences;
	private FrameLayout shareLayout;
	private SharedPreferences.Editor preferencesEditor;
	private String permissionLabel = "Marshmallow Permission";
	private Random random = new Random();
	private int counter = 0;
	private FrameLayout settingLayout;
	private ScreenSize screenSize = ScreenSize.getInstance();
	/**
	 * Launch count as stored before this launch; if 4 is stored, this launch writes 5.
	 */
	private long openCount = 0;
	/**
	 * Read from "is_rated", which defaults to false when the key has never been written.
	 */
	private boolean isRated = false;
	private AdManager appState = AdManager.getInstance();

	private int defaultSize = 250;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_home_screen_videocuter);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		int blocknMarginTopY = 150;
		RelativeLayout.LayoutParams llSpace = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.viewframe))
				.getLayoutParams();
		// The top margin scales 150 px of a 1280 px tall reference; on a 1920 px tall screen this
		// gives 150*1920/1280 = 225.
		llSpace.topMargin = blocknMarginTopY * screenHeight / 1280;

		// Each tile registers this activity as its listener; onClick tells them apart by identity.
		shareLayout = (FrameLayout) findViewById(R.id.frmShareWithFriends);
		shareLayout.setOnClickListener(this);
		moreAppLayout = (FrameLayout) findViewById(R.id.frmmoreapp);
		moreAppLayout.setOnClickListener(this);
		cameraLayout = (FrameLayout) findViewById(R.id.frmOpenCamera);
		cameraLayout.setOnClickListener(this);
		galleryLayout = (FrameLayout) findViewById(R.id.frmOpenGallery);
		galleryLayout.setOnClickListener(this);
		myWorkLayout = (FrameLayout) findViewById(R.id.frmmywork);
		myWorkLayout.setOnClickListener(this);
		settingLayout = (FrameLayout) findViewById(R.id.frmsetting);
		settingLayout.setOnClickListener(this);
		rateUsLayout = (FrameLayout) findViewById(R.id.frmRateUs);
		rateUsLayout.setOnClickListener(this);

		int WIDTH_VIDEOCUTTER = 500;
		// Multiplying before dividing keeps integer precision. On a 1080 px wide screen the width
		// is 1080*500/720 = 750 and the height keeps the 500:80 ratio, so 80*750/500 = 120.
		int cameraWidth = screenWidth * WIDTH_VIDEOCUTTER / 720;
		int proportinalHeighFl = 80 * cameraWidth / WIDTH_VIDEOCUTTER;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cameraLayout.getLayoutParams();
		params.width = cameraWidth;
		params.height = proportinalHeighFl;

		int WIDTH_CAMERA = 60;

		// The icon is a square 60/720 of the screen width with a left margin of half its size; at
		// 1080 px it is 90 with a margin of 45.
		int imgWidthCam = screenWidth * WIDTH_CAMERA / 720;
		FrameLayout.LayoutParams imgCam = (FrameLayout.LayoutParams) findViewById(R.id.ivCamera).getLayoutParams();
		imgCam.height = imgWidthCam;
		imgCam.width = imgWidthCam;
		imgCam.leftMargin = 30 * imgWidthCam / 60;

		TextView tvCamera = (TextView) findViewById(R.id.tvCamera);
		// The size is in raw pixels, so it follows the screen width and not density or font scale;
		// 44 at 1080 px gives 66 px.
		tvCamera.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
		FrameLayout.LayoutParams paramCamera = (FrameLayout.LayoutParams) tvCamera.getLayoutParams();
		// The label starts at 120/720 of the width, which is 180 px at 1080, past the icon's right
		// edge at 45+90 = 135.
		paramCamera.leftMargin = 120 * screenWidth / 720;

		int WIDTH_GALLERY = 550;
		// The gallery tile is wider than the camera tile (550 against 500) but has the same 80
		// unit height ratio.
		int widthGallery = screenWidth * WIDTH_GALLERY / 720;
		int proportinalHeightGallery = 80 * widthGallery / WIDTH_GALLERY;

		LinearLayout.LayoutParams paramsGallery = (LinearLayout.LayoutParams) galleryLayout.getLayoutParams();
		paramsGallery.width = widthGallery;
		paramsGallery.height = proportinalHeightGallery;
		paramsGallery.topMargin = 12 * screenHeight / 1280;

		int WIDTH_IVGALLERY = 60;
		int ivWdth = screenWidth * WIDTH_IVGALLERY / 720;
		FrameLayout.LayoutParams imgGallery = (FrameLayout.LayoutParams) findViewById(R.id.ivGallery).getLayoutParams();
		imgGallery.height = ivWdth;
		imgGallery.width = ivWdth;
		imgGallery.leftMargin = 30 * ivWdth / 60;

		TextView tvGallery = (TextView) findViewById(R.id.tvGallery);
		tvGallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
		FrameLayout.LayoutParams paramGallery = (FrameLayout.LayoutParams) tvGallery.getLayoutParams();
		paramGallery.leftMargin = 120 * screenWidth / 720;

		View separator = findViewById(R.id.vSeperator);
		LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams) separator.getLayoutParams();
		// Thickness is taken from the width over 1280 and truncated: 4*1080/1280 = 3 px. The
		// vertical margins scale with height and the side margins with width.
		separatorParams.height = 4 * screenWidth / 1280;
		separatorParams.bottomMargin = 20 * screenHeight / 1280;
		separatorParams.topMargin = 40 * screenHeight / 1280;
		separatorParams.rightMargin = 100 * screenWidth / 720;
		separatorParams.leftMargin = 100 * screenWidth / 720;

		// Reuses the gallery constant, so this tile matches the gallery tile in width and height.
		int widthMyfl = screenWidth * WIDTH_GALLERY / 720;
		int proportinalHeightMyFl = 80 * widthMyfl / WIDTH_GALLERY;
		LinearLayout.LayoutParams paramsMyWork = (LinearLayout.LayoutParams) myWorkLayout.getLayoutParams();
		paramsMyWork.width = widthMyfl;
		paramsMyWork.height = proportinalHeightMyFl;

		int WIDTH_IVMYWORK = 60;
		int ivMyWorkWth = screenWidth * WIDTH_IVMYWORK / 720;
		FrameLayout.LayoutParams imgMyWork = (FrameLayout.LayoutParams) findViewById(R.id.ivmywork).getLayoutParams();
		imgMyWork.height = ivMyWorkWth;
		imgMyWork.width = ivMyWorkWth;
		imgMyWork.leftMargin = 30 * ivMyWorkWth / 60;

		TextView tvMywork = (TextView) findViewById(R.id.tvmywork);
		tvMywork.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
		FrameLayout.LayoutParams paramMyWork = (FrameLayout.LayoutParams) tvMywork.getLayoutParams();
		paramMyWork.leftMargin = 120 * screenWidth / 720;

		int widthSttngFl = screenWidth * 520 / 720;
		int proportinalHeightSttgFl = 80 * widthSttngFl / 520;
		LinearLayout.LayoutParams paramsSettng = (LinearLayout.LayoutParams) settingLayout.getLayoutParams();
		// The smaller tiles start at 520/720 of the width and are then cut to 60%, while the
		// height keeps 80:520 of the uncut width. At 1080 px that is 780 wide, so the tile is 468
		// by 120.
		paramsSettng.width = (int) (widthSttngFl * 0.60);
		paramsSettng.height = proportinalHeightSttgFl;
		paramsSettng.topMargin = 12 * screenHeight / 1280;

		int WIDTH_IVSETING = 60;
		int ivSttgWth = screenWidth * WIDTH_IVSETING / 720;
		FrameLayout.LayoutParams imgSettng = (FrameLayout.LayoutParams) findViewById(R.id.ivsetting).getLayoutParams();
		imgSettng.height = ivSttgWth;
		imgSettng.width = ivSttgWth;
		imgSettng.leftMargin = 30 * ivSttgWth / 60;

		TextView tvSettng = (TextView) findViewById(R.id.tvsetting);
		// The lower tiles use a smaller base label size of 35 instead of 44, or 52 px at 1080.
		tvSettng.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
		FrameLayout.LayoutParams paramSettng = (FrameLayout.LayoutParams) tvSettng.getLayoutParams();
		paramSettng.leftMargin = 120 * screenWidth / 720;

		int widthRtusFl = screenWidth * 520 / 720;
		int proportinalHeighRtsFl = 80 * widthRtusFl / 520;
		LinearLayout.LayoutParams paramsRateUs = (LinearLayout.LayoutParams) rateUsLayout.getLayoutParams();
		paramsRateUs.width = (int) (widthRtusFl * 0.60);
		paramsRateUs.height = proportinalHeighRtsFl;
		paramsRateUs.topMargin = 12 * screenHeight / 1280;

		int WIDTH_IVRATEUS = 60;
		int ivRtusWth = screenWidth * WIDTH_IVRATEUS / 720;
		FrameLayout.LayoutParams imgRateUs = (FrameLayout.LayoutParams) findViewById(R.id.ivRateUs).getLayoutParams();
		imgRateUs.height = ivRtusWth;
		imgRateUs.width = ivRtusWth;
		imgRateUs.leftMargin = 30 * ivRtusWth / 60;

		TextView tvRateUs = (TextView) findViewById(R.id.tvRateUs);
		tvRateUs.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
		FrameLayout.LayoutParams paramRateUs = (FrameLayout.LayoutParams) tvRateUs.getLayoutParams();
		paramRateUs.leftMargin = 120 * screenWidth / 720;

		int widthSharFl = screenWidth * 520 / 720;
		int proportinalHeighSharFl = 80 * widthSharFl / 520;
		LinearLayout.LayoutParams paramsShare = (LinearLayout.LayoutParams) shareLayout.getLayoutParams();
		paramsShare.width = (int) (widthSharFl * 0.60);
		paramsShare.height = proportinalHeighSharFl;
		paramsShare.topMargin = 12 * screenHeight / 1280;

		int WIDTH_IVSHARE = 60;
		int ivShareWth = screenWidth * WIDTH_IVSHARE / 720;
		FrameLayout.LayoutParams imgShare = (FrameLayout.LayoutParams) findViewById(R.id.ivShare).getLayoutParams();
		imgShare.height = ivShareWth;
		imgShare.width = ivShareWth;
		imgShare.leftMargin = 30 * ivShareWth / 60;

		TextView tvShare = (TextView) findViewById(R.id.tvShare);
		tvShare.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
		FrameLayout.LayoutParams paramShare = (FrameLayout.LayoutParams) tvShare.getLayoutParams();
		paramShare.leftMargin = 120 * screenWidth / 720;

		int WIDTH_MOREAPP = 400;
		// The more-apps tile is 400/720 of the width with no 60% cut, so at 1080 px it is 600 by
		// 120.
		int widthFl = screenWidth * WIDTH_MOREAPP / 720;
		int proportinalHeight = 80 * widthFl / 400;

		LinearLayout.LayoutParams paramsMoreApp = (LinearLayout.LayoutParams) moreAppLayout.getLayoutParams();
		paramsMoreApp.width = widthFl;
		paramsMoreApp.height = proportinalHeight;
		paramsMoreApp.topMargin = 12 * screenHeight / 1280;

		int IV_MOREAPP = 60;
		int imgMoreAppWidth = screenWidth * IV_MOREAPP / 720;
		FrameLayout.LayoutParams imgMoreApp = (FrameLayout.LayoutParams) findViewById(R.id.ivmoreapp)
				.getLayoutParams();
		imgMoreApp.height = imgMoreAppWidth;
		imgMoreApp.width = imgMoreAppWidth;
		imgMoreApp.leftMargin = 30 * imgMoreAppWidth / 60;

		TextView textMore = (TextView) findViewById(R.id.tvmoreapp);
		textMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) textMore.getLayoutParams();
		param.leftMargin = 120 * screenWidth / 720;

		// Shared static state: the storage root is copied from preferences, and the call counter
		// is reset each time this screen is created.
		AdManager.storageRoot = Preferencemanager.getLocation();
		AdManager.callCount = 0;
		preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Reads the stored count (0 if absent) before writing count+1; commit writes synchronously
		// before onCreate continues.
		openCount = preferences.getLong("num_of_times_app_opened", 0);

		isRated = preferences.getBoolean("is_rated", false);

		preferencesEditor.putLong("num_of_times_app_opened", openCount + 1);
		preferencesEditor.commit();

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the guard avoids
		// a NullPointerException.
		if (activeNetwork != null)
		{
			@SuppressWarnings("unused")
			boolean isConnected = activeNetwork.isConnected();
		}

		// Fills AdManager's static screen size before AdManager.maybeShowAd is called.
		storeScreenSize();

		AdManager.maybeShowAd(HomeScreenVideoCutter.this);

		// cancelAll removes every notification this app has posted.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notificationManager.cancelAll();

		// Must run before the native ad can load, because the ad callback sizes its media and
		// image views from AdManager.screenHeight, which this call sets.
		storeScreenSize();
		// The loader is keyed by the native ad unit id in resources; the callbacks below run
		// later, once the request completes.
		AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_admob_ad));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
		{
			@Override
			public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
			{
				// The placeholder is made visible only here, so when no ad arrives it stays as the
				// layout declares it.
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
				frameLayout.setVisibility(View.VISIBLE);

				// Inflated with no parent; it is attached at the end by addView, after all its
				// assets are filled.
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_admob_unified, null);

				VideoController vc = unifiedNativeAd.getVideoController();
				vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
				{
					@Override
					public final void onVideoEnd()
					{
						super.onVideoEnd();
					}
				});

				MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
				ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

				LinearLayout.LayoutParams mediaViewParams1 = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
				// The media view and the image view both get 250/1280 of the screen height, for
				// example 375 px on a 1920 px tall screen.
				mediaViewParams1.height = (250 * AdManager.screenHeight) / 1280;

				LinearLayout.LayoutParams mediaViewParams2 = (LinearLayout.LayoutParams) mainImageView
						.getLayoutParams();
				mediaViewParams2.height = (250 * AdManager.screenHeight) / 1280;
				// A video ad registers the MediaView and hides the static image; otherwise the
				// image view is registered, shows the first image and the MediaView is hidden.
				if (vc.hasVideoContent())
				{

					adView.setMediaView(mediaView);
					mainImageView.setVisibility(View.GONE);
					vc.getAspectRatio();

				}
				else
				{

					adView.setImageView(mainImageView);
					mediaView.setVisibility(View.GONE);

					List<NativeAd.Image> images = unifiedNativeAd.getImages();

					// With an empty image list the image view stays registered but shows no
					// picture.
					if (images.size() > 0)
					{
						mainImageView.setImageDrawable(images.get(0).getDrawable());
					}
				}

				// The asset views are registered with the ad view before setNativeAd, so the SDK
				// knows which views hold which assets.
				adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
				adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
				adView.setIconView(adView.findViewById(R.id.ad_app_icon));
				adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

				((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

				((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
				// Icon and advertiser are optional; a null asset hides its view, otherwise the
				// view is filled and made visible explicitly.
				if (unifiedNativeAd.getIcon() == null)
				{
					adView.getIconView().setVisibility(View.GONE);
				}
				else
				{
					((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
					adView.getIconView().setVisibility(View.VISIBLE);
				}

				if (unifiedNativeAd.getAdvertiser() == null)
				{
					adView.getAdvertiserView().setVisibility(View.GONE);
				}
				else
				{
					((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
					adView.getAdvertiserView().setVisibility(View.VISIBLE);
				}

				// setNativeAd comes after every asset is in place. removeAllViews then drops any
				// earlier content, so the placeholder holds only the newest ad.
				adView.setNativeAd(unifiedNativeAd);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);

			}
		});

		// Set an AdListener for the AdLoader, so we know when the ad has loaded
		// successfully.
		AdListener adListener = new AdListener()
		{
			@Override
			public final void onAdFailedToLoad(int errorCode)
			{
			}
		};
		builder.withAdListener(adListener);
		// Video ads start muted.
		VideoOptions mVideoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(mVideoOptions)
				.build();

		// Assign your NativeAdOptions to the AdLoader
		builder.withNativeAdOptions(adOptions);
		// build and loadAd are chained; loading is asynchronous, and a failure leaves the
		// placeholder untouched because onAdFailedToLoad does nothing.
		builder.withAdListener(new AdListener()
		{
			@Override
			public final void onAdFailedToLoad(int errorCode)
			{
			}

			@Override
			public final void onAdClicked()
			{
				super.onAdClicked();
			}
		}).build().loadAd(new AdRequest.Builder()
				.build());
	}

	/**
	 * Stores the display width in AdManager.screenWidth and the height in AdManager.screenHeight, in
	 * raw pixels.
	 */
	private void storeScreenSize()
	{
		// Reads the default display's metrics through the WindowManager and copies them into
		// AdManager's static fields.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		AdManager.screenWidth = dm.widthPixels;
		AdManager.screenHeight = dm.heightPixels;
	}

	private void shareApp()
	{
		// The message holds the app name and a store listing link built from this package name.
		String shareBody = "Hey,I'm using this " + getResources().getString(R.string.app_name)
				+ " app and it is awesome.Just Install this app from PlayStore : https://play.google.com/store/apps/details?id="
				+ getPackageName();
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		// The chooser makes the system show a target picker for the plain-text share.
		startActivity(Intent.createChooser(sharingIntent, "Share via..."));
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		// Comparisons are by reference against the stored tiles; a view matching none of them does
		// nothing.
		if (v == shareLayout)
		{
			shareApp();

		}
		else if (v == this.cameraLayout)
		{
			Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// Uses request code 1, the same code as the gallery picker, so onActivityResult
			// handles a recorded video and a picked one alike.
			startActivityForResult(takeVideoIntent, 1);

		}

		else if (v == galleryLayout)
		{
			pickVideo();
		}
		else if (v == this.myWorkLayout)
		{
			Intent intent = new Intent(HomeScreenVideoCutter.this, MyWorkUP.class);
			startActivity(intent);
		}

		else if (v == rateUsLayout)
		{
			rateUs();
		}
		else if (v == moreAppLayout)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The developer page address is built from the developerName string resource.
			intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id="
					+ getResources().getString(R.string.developerName)));
			startActivity(intent);
		}
		else if (v == this.settingLayout)
		{
			Intent intent = new Intent(HomeScreenVideoCutter.this, Setting.class);
			startActivity(intent);
		}
	}

	/**
	 * setTypeAndNormalize needs API level 16, hence the TargetApi annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void pickVideo()
	{
		// Without read-storage permission it only asks, under code 101; onRequestPermissionsResult
		// calls this method again once the permission is granted.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{

			// request permission
			requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
					getString(R.string.permission_read_storage_rationale), 101);

		}
		else
		{
			Intent intent = new Intent();
			// The MIME type is normalized to lower case. GET_CONTENT with CATEGORY_OPENABLE limits
			// results to content that can be opened as a stream.
			intent.setTypeAndNormalize("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), 1);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful result for code 1 is handled; a cancelled capture or pick is ignored.
		if (resultCode == RESULT_OK && requestCode == 1)
		{
			Uri selectedVideoUri = data.getData();
			// When the result carries no URI, a toast is shown instead of opening the trimmer.
			if (selectedVideoUri != null)
			{
				Uri uri = data.getData();
				Intent intent = new Intent(HomeScreenVideoCutter.this, TrimmerActivity.class);
				// FileUtils.getPath turns the content URI into a file path, which is passed under
				// the key "EXTRA_VIDEO_PATH".
				intent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(this, uri));
				startActivity(intent);
			}
			else
			{
				Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * When the system says a rationale should be shown, a dialog explains it first and asks only
	 * if OK is pressed; Cancel closes it with no request. Otherwise it asks directly.
	 */
	private void requestPermissionWithRationale(final String permission, String rationale, final int requestCode)
	{
		if (ActivityCompat.shouldShowRequestPermissionRationale(HomeScreenVideoCutter.this, permission))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenVideoCutter.this);
			builder.setTitle(getString(R.string.permission_title_rationale));
			builder.setMessage(rationale);
			builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener()
			{
				@Override
				public final void onClick(DialogInterface arg0, int arg1)
				{
					ActivityCompat.requestPermissions(HomeScreenVideoCutter.this, new String[]
					{ permission }, requestCode);
				}
			});
			builder.setNegativeButton(getString(R.string.label_cancel), null);
			builder.show();
		}
		else
		{

			ActivityCompat.requestPermissions(HomeScreenVideoCutter.this, new String[]
			{ permission }, requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only code 101 is handled here; a denial does nothing, and other codes go to the
		// superclass.
		if (requestCode == 101)
		{
			// the result arrays are empty when the request was interrupted
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				pickVideo();
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void rateUs()
	{
		// Tries the market: scheme first; if no app handles it, ActivityNotFoundException falls
		// back to the web listing.
		Uri uri = Uri.parse("market://details?id=" + HomeScreenVideoCutter.this.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			HomeScreenVideoCutter.this.startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e)
		{
			HomeScreenVideoCutter.this.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ HomeScreenVideoCutter.this.getPackageName())));
		}
	}

	private int scaleWidth(int size)
	{
		// Scales a size given for a 720 px wide reference; for example 44 on a 1440 px wide screen
		// gives 88.
		return (size * screenWidth) / 720;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// For AD LOGIC
		if (AdManager.videoSaved == 1)
		{
			// It is cleared before maybeShowAd, so each time the flag is set it triggers at most
			// one call here.
			AdManager.videoSaved = 0;
			AdManager.maybeShowAd(HomeScreenVideoCutter.this);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
