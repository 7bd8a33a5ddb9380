package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.language;

/**
 * One language of the name ringtone language list: getName() is the name shown in the row,
 * getCode() the code stored under "lng" and read back as the speech engine's Locale.
 */
public class Language {
    private final String name;
    private final String code;

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public final String getName() {
        return name;
    }

    public final String getCode() {
        return code;
    }
}
