package android.support.v7.h;

/**
 * One language of the name ringtone language list: a() is the name shown in the row, b() the
 * code stored under "lng" and read back as the speech engine's Locale.
 */
public class a_2 {
    private final String name;
    private final String code;

    public a_2(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public final String a() {
        return name;
    }

    public final String b() {
        return code;
    }
}
