/*
 * Wraps the menu database for its callers. open() builds a MenuDbHelper at version 3 and gets a
 * writable database; the query, insert and delete methods run against it; close() releases it.
 * Every method other than open and close needs open() to have run first, because database stays
 * null until then. open and close also record the current state in the DB_OPEN preference.
 */
package demo.f1coders.schoolbell.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import demo.f1coders.schoolbell.parser.PrefsStore;

public class MenuStore {
    Context context;
    SQLiteDatabase database;
    MenuDbHelper helper;
    PrefsStore prefs;
    public MenuStore(Context context){
        this.context = context;
        prefs=new PrefsStore(context);
    }

    /**
     * Returns true when menu_card has at least one row, using the same full select as
     * getMenuCardCursor.
     */
    public boolean hasMenuCard(){
        Cursor cursor = database.rawQuery("select * from menu_card", null);
        if (cursor.getCount()==0)
            return false;
        else
            return true;
    }

    public boolean hasMenuHide(){
        Cursor cursor = database.rawQuery("select * from menu_hide", null);
        if (cursor.getCount()==0)
            return false;
        else
            return true;
    }

    /**
     * The null and open checks let this run before open() or a second time. The DB_OPEN flag is
     * set to false in every case.
     */
    public void close(){
        if (database!=null && database.isOpen())
            database.close();
        if (helper!=null)
            helper.close();
        prefs.setDbOpen(false);
    }

    /**
     * The returned cursor is not closed here, so the caller owns it and must close it.
     */
    public Cursor getMenuCardCursor(){
        return database.rawQuery("select * from menu_card", null);
    }

    public Cursor getMenuHideCursor(){
        return database.rawQuery("select * from menu_hide", null);
    }

    public void insertCardJson(String card_json, String dateTime){
        ContentValues values = new ContentValues();
        try{
            values.put("card_json", card_json);
        }catch (Exception e){}

        // Each call appends a new row with _id taken from autoincrement, so the same JSON inserted
        // twice is stored twice.
        database.insert("menu_card", null, values);
        Log.e("TAG", "CARD JSON INSERT IN TABLE");
    }

    public void insertMenuJson(String menu_json){
        ContentValues values = new ContentValues();
        try{
            values.put("menu_json", menu_json);
        }catch (Exception e){}

        // id is an integer primary key left unset, so SQLite assigns the next rowid and no earlier
        // row is replaced.
        database.insert("menu_hide", null, values);
        Log.e("TAG", "MENU JSON INSERT IN TABLE");
    }

    public MenuStore open(){
        // Passing version 3 is what triggers MenuDbHelper.onUpgrade on a device that holds an
        // older database file of this name.
        helper = new MenuDbHelper(context, "schoolbellq_database", null, 3);
        database = helper.getWritableDatabase();
        prefs.setDbOpen(true);
        return this;
    }

    public void deleteMenuCard(){
        database.execSQL("delete from menu_card");
    }

    public void deleteMenuHide(){
        database.execSQL("delete from menu_hide");
    }

    public void clearMenuHideAll(){
        database.execSQL("delete from menu_hide");
        database.execSQL("delete from menu_card");
    }
}
