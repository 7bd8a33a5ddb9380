/*
 * Lists the MP4 and MPEG videos found directly in the app's storage folder and opens the tapped
 * one in ResultActivity. onCreate reads the folder names, keeps the matching names in list, and
 * shows them through an adapter. The click handler maps each row position back to list to build
 * the full path.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.io.File;
import java.util.ArrayList;

public class MyWorkUP extends Activity {

	protected static final Uri CONTENT_URI_EXTERNAL = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

	private ArrayList<String> list;
	private int counter = 0;

	private Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_list);

		// Starting with an empty array means a missing or unreadable folder gives an empty list
		// instead of a crash.
		String[] paths = new String[0];
		File directory = new File(AdManager.storageRoot);

		if (directory.isDirectory()) {
			// list() returns null when the directory cannot be read
			String[] listed = directory.list();
			if (listed != null) {
				paths = listed;
			}
		}

		list = new ArrayList<String>();
		for (int i = 0; i < paths.length; i++) {
			// The match is case-sensitive, so "clip.MP4" is skipped.
			if (fileExtension(paths[i]).equals("mp4")
					|| fileExtension(paths[i]).equals("mpeg")) {
				list.add(paths[i]);
			}
		}

		// The array is filled in list order, so row position n in the adapter is always
		// list.get(n). The click handler depends on this.
		paths = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			paths[i] = list.get(i);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.video_listview, paths);
		ListView listView = (ListView) this.findViewById(R.id.videolistview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The folder path and the name are joined by plain concatenation, so storageRoot
				// is expected to end with a separator.
				String path = AdManager.storageRoot + list.get(position);
				Intent intent = new Intent(MyWorkUP.this, ResultActivity.class);
				intent.putExtra("uriPath", path);
				startActivity(intent);
			}
		});

		AdManager.maybeShowAd(this);

		TextView text = (TextView) findViewById(R.id.info);
		text.setText("(Video Saved at: " + AdManager.storageRoot + ")");
	}

	private static String fileExtension(String fileName) {
		// The text after the last dot is returned, so "a.b.mp4" gives "mp4". A name with no dot
		// gives index -1 + 1 = 0, which returns the whole name.
		return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
	}
}
