/*
 * Reads and writes integer settings in a private SharedPreferences file. Each getter falls back to
 * its own default when its key is absent.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public SharedPreferences prefs;

    public AppSettings(Context context){
        prefs = context.getSharedPreferences("XmlSettings", Context.MODE_PRIVATE);
    }

    public int getSearchTab(){
        return prefs.getInt("s123",1);
    }

    public int getFontSize(){
        return prefs.getInt("set1",20);
    }

    public int getStyle(){
        return prefs.getInt("set2",1);
    }

    public void setStyle(int style){
        putEntry("set2",style);
    }

    /**
     * Absent keys read as 0 here, unlike the named getters above.
     */
    public int getInt(String key){
        return prefs.getInt(key,0);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background.
     */
    public void putEntry(String key, int value){
        prefs.edit().putInt(key,value).apply();
    }

}
