/*
 * Keeps favorite mod names in table fMods of database "database_name" at schema version 4. Each
 * method opens the database itself and leaves closing to the caller through close(). addFavorite
 * does not check for duplicates, while deleteFavorite removes every row with the given name.
 */
package park.oouurr.mmmaa.pps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of favorited mod names, with one row in fMods for each addFavorite call.
 */
public class DBH extends SQLiteOpenHelper {
    private static final String databaseName = "database_name";
    private static final String tableName = "fMods";

    public DBH(Context context) {
        // Version 4 is the schema version, and opening a database stored with a lower one runs
        // onUpgrade.
        super(context, databaseName, null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table " + tableName + "(id INTEGER PRIMARY KEY, mId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it empty, so every stored favorite is discarded.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(sqLiteDatabase);
    }

    public boolean addFavorite(String name) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("mId", name);
        database.insert(tableName, null, contentValues);
        // The row id that insert returns, which is -1 on failure, is not checked, so true comes
        // back in every case.
        return true;
    }

    public ArrayList getFavorites() {
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList array_list = new ArrayList();
        Cursor result = database.rawQuery("select * from " + tableName, null);
        // On an empty table moveToFirst leaves the cursor past the end, the loop never runs and an
        // empty list is returned.
        result.moveToFirst();
        while (result.isAfterLast() == false) {
            array_list.add(result.getString(result.getColumnIndex("mId")));
            result.moveToNext();
        }
        result.close();
        return array_list;
    }

    /**
     * Counts rows whose mId equals the name through a bound argument; one or more rows means true.
     */
    public boolean isFavorite(String name) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor result = database.rawQuery("select * from " + tableName + " where mId=?", new String[]{String.valueOf(name)});
        int count = result.getCount();
        result.close();
        return count > 0;
    }

    public boolean deleteFavorite(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every matching row, so a name added twice disappears in one call.
        db.delete(tableName, "mId=?", new String[]{String.valueOf(name)});
        return true;
    }
}
