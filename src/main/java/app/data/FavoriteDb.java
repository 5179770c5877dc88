/*
 * Manages two SQLite connections: writeDb on the app's own favorites table fff, and readDb on a
 * read-only copy of the bundled poem.db. loadPoemDb must run before the other methods, since each
 * of them dereferences one of these fields. The query helpers catch any failure and return their
 * defaults instead. Favorites are stored as raw strings and sorted into FavoriteLists by the
 * marker substring each contains. Lookups by id return empty strings, empty lists or unfilled
 * objects when no row matches. getInstance keeps one shared instance per process.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FavoriteDb {

    /**
     * Shared instance created lazily by getInstance; it keeps the Context from the first call.
     */
    @SuppressLint("StaticFieldLeak")
    public static FavoriteDb instance;
    /**
     * Used for toasts, asset access and the database path.
     */
    public Context context;
    /**
     * Read-only connection to the copied poem.db; null until loadPoemDb runs.
     */
    public SQLiteDatabase readDb;
    /**
     * Connection to Fav.db, which holds table fff; null until loadPoemDb runs.
     */
    public SQLiteDatabase writeDb;

    public FavoriteDb(Context context){
        this.context = context;
    }

    /**
     * Returns the existing instance if there is one, so later calls ignore their context argument.
     */
    public static FavoriteDb getInstance(Context context){
        if (instance == null){
            instance = new FavoriteDb(context);
        }

        return instance;
    }

    /**
     * Opens or creates Fav.db at schema version 1. onCreate runs only when the file does not exist
     * yet.
     */
    public static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context){
            super(context,"Fav.db",null,1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // fav has no declared type or unique constraint, so SQLite keeps any value inserted,
            // duplicates included.
            db.execSQL("create table fff(_id integer primary key autoincrement,fav)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Opens the favorites (writeDb) and, from a fresh copy of the "poem.db" asset, the poem tables
     * (readDb). Databases already open are kept.
     */
    public void loadPoemDb(){
        if (writeDb == null)
            writeDb = new DbHelper(context).getWritableDatabase();
        if (readDb == null) {
            File file = context.getDatabasePath("poem.db");
            try (InputStream in = context.getAssets().open("poem.db")) {
                // The databases directory may not exist yet on a fresh install, so it is created
                // before copying.
                file.getParentFile().mkdirs();
                // REPLACE_EXISTING overwrites any earlier copy. The poem data is refreshed from
                // the asset each time an instance first loads it.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // A copy failure becomes an unchecked exception, so the caller stops instead of
                // continuing with readDb null.
                throw new IllegalStateException("poem.db asset not readable", e);
            }
            readDb = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    /**
     * Inserts str as a new row even if it is already stored, then shows a short toast near the
     * bottom of the screen.
     */
    public void addFavorite(String str){
        ContentValues values = new ContentValues();
        values.put("fav",str);
        writeDb.insert("fff",null,values);

        Toast toast = Toast.makeText(context,"已加入收藏",Toast.LENGTH_SHORT);
        // The y offset of 180 lifts the toast 180 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM,0,180);
        toast.show();
    }

    /**
     * Deletes every row whose fav equals str exactly, so duplicates are removed together. Errors
     * are ignored and the toast appears regardless.
     */
    public void removeFavorite(String str){
        try {
            writeDb.delete("fff","fav = ?",new String[]{str});
        }catch (Exception ignored){
        }

        Toast toast = Toast.makeText(context,"已取消收藏",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM,0,180);
        toast.show();
    }

    /**
     * Scans all of fff and puts each string into the first list whose marker it contains, checked
     * in the order SSD, SSR, SGS. For example, a string containing both SSD and SSR goes only to
     * ssdItems, and one with no marker is dropped. add(0, …) reverses the cursor order, so if rows
     * come back in insertion order the newest favorite is first.
     */
    public FavoriteLists getFavorites(){
        FavoriteLists favorites = new FavoriteLists();
        Cursor cursor = null;
        try {
            cursor = writeDb.query("fff",null,null,null,null,null,null,null);
            if (cursor.moveToFirst())
                while (!cursor.isAfterLast()){
                    String str = cursor.getString(cursor.getColumnIndex("fav"));
                    if (str.contains("SSD"))
                        favorites.ssdItems.add(0,str);
                    else if (str.contains("SSR"))
                        favorites.ssrItems.add(0,str);
                    else if (str.contains("SGS"))
                        favorites.sgsItems.add(0,str);

                    cursor.moveToNext();
                }
        }catch (Exception ignored){
        }finally {
            // The cursor is closed whether or not the scan finished. On an error, the lists
            // gathered so far are returned.
            if (cursor != null)
                cursor.close();
        }

        return favorites;
    }

    /**
     * Looks up the first sgs row with this gs_id and returns {title, sr + " | " + cd}. For
     * example, title A, sr B and cd C give {"A", "B | C"}. Both entries stay empty when no row
     * matches or the query fails.
     */
    public String[] getSgsInfo(String str){
        String[] ret = {"",""};
        Cursor cursor = null;
        try {
            cursor = readDb.query("sgs", null, "gs_id = ?", new String[]{str}, null, null, null, null);
            // moveToFirst is false on an empty result, and only the first matching row is read.
            if (cursor.moveToFirst())
                if (!cursor.isAfterLast()){
                    ret[0] = cursor.getString(cursor.getColumnIndex("title"));
                    ret[1] = cursor.getString(cursor.getColumnIndex("sr")) + " | " + cursor.getString(cursor.getColumnIndex("cd"));
                }
        }catch (Exception ignored){
        }finally {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    /**
     * Returns column sd_1 of the first ssd_root row with this sd_id, or the initial empty value if
     * there is no match or an error.
     */
    public String getSdRoot(String str){
        String ret = "";
        Cursor cursor = null;
        try {
            cursor = readDb.query("ssd_root", null, "sd_id = ?", new String[]{str}, null, null, null, null);
            if (cursor.moveToFirst())
                if (!cursor.isAfterLast()){
                    ret = cursor.getString(cursor.getColumnIndex("sd_1"));
                }
        }catch (Exception ignored){
        }finally {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    /**
     * Returns the name column of the first ssr row with this sr_id, or the initial empty value if
     * there is no match or an error.
     */
    public String getSrName(String str){
        String ret = "";
        Cursor cursor = null;
        try {
            cursor = readDb.query("ssr", null, "sr_id = ?", new String[]{str}, null, null, null, null);
            if (cursor.moveToFirst())
                if (!cursor.isAfterLast()){
                    ret = cursor.getString(cursor.getColumnIndex("name"));
                }
        }catch (Exception ignored){
        }finally {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    /**
     * True when at least one fff row equals str exactly. Any error, including writeDb not opened
     * yet, gives false.
     */
    public boolean isFavorite(String str){
        boolean isFav = false;
        Cursor cursor = null;
        try {
            cursor = writeDb.query("fff",null, "fav = ?", new String[]{str},null,null,null,null);
            if (cursor.moveToFirst())
                if (!cursor.isAfterLast()){
                    isFav = true;
                }
        }catch (Exception ignored){
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return isFav;
    }

    /**
     * Fills an SrInfo from the first ssr row with this sr_id. With no match or on an error its
     * fields stay null, and SrOpenListener passes them on as extras unchanged.
     */
    public SrInfo getSrDetail(String srId){
        SrInfo srInfo = new SrInfo();
        Cursor cursor = null;
        try {
            cursor = readDb.query("ssr", null, "sr_id = ?", new String[]{srId}, null, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    srInfo.srId = cursor.getString(cursor.getColumnIndex("sr_id"));
                    srInfo.srName = cursor.getString(cursor.getColumnIndex("name"));
                    srInfo.srJs = cursor.getString(cursor.getColumnIndex("js"));
                    srInfo.srCd = cursor.getString(cursor.getColumnIndex("cd"));
                    cursor.getString(cursor.getColumnIndex("cd_id"));
                }
            }
        }catch (Exception ignored){
        }finally {
            if (cursor != null)
                cursor.close();
        }

        return srInfo;
    }

    /**
     * Collects each ssd row with this sd_id, in cursor order, as a PoemItem. The list is empty
     * when nothing matches. On an error, the items read before the failure are still returned.
     */
    public List<PoemItem> getSdList(String sdId){
        List<PoemItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = readDb.query("ssd", null, "sd_id = ?", new String[]{sdId}, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PoemItem item = new PoemItem();
                    cursor.getString(cursor.getColumnIndex("sd_id"));
                    cursor.getString(cursor.getColumnIndex("sd_1"));
                    cursor.getString(cursor.getColumnIndex("sd_2"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.sr = cursor.getString(cursor.getColumnIndex("sr"));
                    item.cd = cursor.getString(cursor.getColumnIndex("cd"));
                    item.gsId = cursor.getString(cursor.getColumnIndex("gs_id"));
                    items.add(item);
                    cursor.moveToNext();
                }
            }
        }catch (Exception ignored){
        }finally {
            if (cursor != null)
                cursor.close();
        }

        return items;
    }

}
