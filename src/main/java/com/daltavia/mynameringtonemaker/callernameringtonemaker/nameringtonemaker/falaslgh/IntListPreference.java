package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference of pref_general that stores its value as an int, since FlashLightSetting and
 * the flash alert receivers read flash_interval and blink_count with getInt.
 */
public class IntListPreference extends ListPreference {
    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return getSharedPreferences().contains(getKey()) ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
    }
}
