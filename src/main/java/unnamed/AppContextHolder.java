package unnamed;

import android.content.Context;

//custom module to hold global context through out the lifetime of the app
public class AppContextHolder {

    public static AppContextHolder instance;
    public static final Object lock = new Object();

    /**
     * Keeps only the application context, so holding it statically does not pin an activity.
     */
    public AppContextHolder(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context appContext;
}
