package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Holds the app's default preferences, the file that the settings screen writes.
 */
public final class PrefsHolder {
    public final SharedPreferences preferences;

    public PrefsHolder(Context context) {
        // This is the default file, the one the preference screens write, so values set in
        // settings are read from here.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
