/*
 * Wraps SharedPreferences so string reads and writes never throw: a failed read returns the
 * caller's default, and a failed write is logged with its key.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceWrapper {
    public SharedPreferences sharedPreferences;

    public PreferenceWrapper(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public String getString(String key, String defaultValue) {
        try {
            return this.sharedPreferences.getString(key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = this.sharedPreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, and its boolean result is not checked, so only thrown
            // exceptions get logged.
            editor.commit();
        } catch (Exception ex) {
            Log.e("SharedPreferenceWrapper", "putString error!!key:" + key,ex);
        }
    }
}
