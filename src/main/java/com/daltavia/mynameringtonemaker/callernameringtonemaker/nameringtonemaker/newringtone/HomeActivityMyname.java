package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.language.Language;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.language.LanguageAdapter;

import java.util.ArrayList;

/**
 * Home of the name ringtone section: Create ringtone, My ringtones and the list of speech
 * languages. The chosen language's code is stored under "lng" in preferences, which
 * CreateNewRingtone and the language list read.
 */
public class HomeActivityMyname extends AppCompatActivity implements View.OnClickListener {
    public static SharedPreferences preferences;

    private Button createButton;
    private Button myRingtoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_myname);
        preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        // Save writes into NameRingtone/ on external storage and My ringtones reads it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        createButton = (Button) findViewById(R.id.btn_create);
        myRingtoneButton = (Button) findViewById(R.id.btn_myringtone);
        createButton.setOnClickListener(this);
        myRingtoneButton.setOnClickListener(this);

        // Each code is read back as new Locale(code), so it is a bare language code.
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(new Language("English", "en"));
        languages.add(new Language("French", "fr"));
        languages.add(new Language("German", "de"));
        languages.add(new Language("Italian", "it"));
        languages.add(new Language("Spanish", "es"));
        languages.add(new Language("Portuguese", "pt"));
        languages.add(new Language("Hindi", "hi"));
        RecyclerView languageList = (RecyclerView) findViewById(R.id.rcv_language);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setAdapter(new LanguageAdapter(this, languages));
    }

    @Override
    public void onClick(View v) {
        if (v == createButton) {
            startActivity(new Intent(HomeActivityMyname.this, CreateNewRingtone.class));
        } else if (v == myRingtoneButton) {
            startActivity(new Intent(HomeActivityMyname.this, MyRingtoneList.class));
        }
    }
}
