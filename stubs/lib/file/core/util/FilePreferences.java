/*
 * Stand-in for the maker's private file/SD-access library class lib.file.core.util.FilePreferences,
 * which no registry serves: the library's stored state (how often the SD-card guide was shown,
 * its "don't show again" box, the granted SD-card tree), only the members the app and FileTask call.
 */
package lib.file.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FilePreferences {
    private static final String NAME = "libfile_preferences";
    private static final String KEY_ACCREDIT_COUNT = "accredit_count";
    private static final String KEY_ACCREDIT_CHECKED = "accredit_checked";
    private static final String KEY_SDCARD_URI = "sdcard_uri";

    private static final FilePreferences INSTANCE = new FilePreferences();

    private SharedPreferences preferences;

    public static FilePreferences getInstance() {
        return INSTANCE;
    }

    /** Opens the preferences file; FileTask calls it with its context. */
    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** How many times the SD-card guide was shown. */
    public int getAccreditCount() {
        return preferences.getInt(KEY_ACCREDIT_COUNT, 0);
    }

    public void increaseAccreditCount() {
        preferences.edit().putInt(KEY_ACCREDIT_COUNT, getAccreditCount() + 1).apply();
    }

    /** Whether the user ticked "don't show again" on the guide. */
    public boolean isAccreditChecked() {
        return preferences.getBoolean(KEY_ACCREDIT_CHECKED, false);
    }

    public void setAccreditChecked(boolean checked) {
        preferences.edit().putBoolean(KEY_ACCREDIT_CHECKED, checked).apply();
    }

    public void setSdcardUri(String uri) {
        preferences.edit().putString(KEY_SDCARD_URI, uri).apply();
    }
}
