/*
 * Lazily creates one shared store over a named SharedPreferences file, using the application
 * context that AppContextHolder.instance must already hold before the first getInstance call. Both
 * the check and the creation run under this class's lock, so concurrent callers get the same
 * object.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class DeviceSessionStore {
    public PreferenceWrapper store;

    public static DeviceSessionStore instance;
    public static final Object lock = new Object();

    public DeviceSessionStore(Context context) {
        SharedPreferences sharedPreferences = null;
        try {
            // From API 24 the file is kept in device-protected storage, which can be read before
            // the user unlocks the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                context = context.createDeviceProtectedStorageContext();
            sharedPreferences = context.getSharedPreferences("DeviceSessionDrmSDK_V1", 0);
            this.store = new PreferenceWrapper(sharedPreferences);
        } catch (Exception ex) {
            Log.e("SharedPreferenceWrapper", "getSharedPreference error");
            // The wrapper is still built, possibly around null; its methods catch the resulting
            // exceptions, so reads return defaults and writes only log.
            this.store = new PreferenceWrapper(sharedPreferences);
        }
    }

    public static DeviceSessionStore getInstance() {
        synchronized (lock) {
            if (instance == null) {
                AppContextHolder holder;
                synchronized (AppContextHolder.lock) {
                    holder = AppContextHolder.instance;
                }
                instance = new DeviceSessionStore(holder.appContext);
            }
            return instance;
        }
    }
}
