/*
 * One eagerly created instance serves every caller, and each call looks up the named file in
 * private mode again instead of keeping a SharedPreferences reference.
 */
package prefs;

import android.content.Context;

/**
 * Reads and writes flags in a named SharedPreferences file.
 */
public class AppPreferences {
    private static final AppPreferences instance = new AppPreferences();

    private AppPreferences() { }

    public static AppPreferences getInstance() {
        return instance;
    }

    public boolean readBoolean(Context context, String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public void writeBoolean(Context context, String file, String key, boolean value) {
        // apply() returns before the disk write finishes, but the next read already sees the new
        // value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
