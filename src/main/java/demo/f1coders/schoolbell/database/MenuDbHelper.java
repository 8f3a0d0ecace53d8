/*
 * Creates and upgrades the SQLite schema behind MenuStore: a menu_hide table and a menu_card
 * table, each holding rows of JSON text.
 */
package demo.f1coders.schoolbell.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import demo.f1coders.schoolbell.parser.PrefsStore;

public class MenuDbHelper extends SQLiteOpenHelper {
    PrefsStore prefs;

    public MenuDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        prefs=new PrefsStore(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS lets onUpgrade call this method again while menu_card still exists.
        database.execSQL("CREATE TABLE IF NOT EXISTS menu_hide (id integer primary key, menu_json text);");
        database.execSQL("CREATE TABLE IF NOT EXISTS menu_card (_id integer primary key autoincrement, card_json text);");
        Log.e("TAG", "---->DB Created and Table Created...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.e("TAG", "---->DB Upgraded and Table Upgraded...");
        // Only menu_hide is dropped on upgrade, so menu_card rows survive. The saved menu_call
        // preference is also reset to an empty string.
        database.execSQL("Drop table if EXISTS menu_hide");
        prefs.setMenuCall("");
        onCreate(database);
    }
}
