/*
 * Checks DBH's favorites store under Robolectric. Names are kept in insertion order, duplicates
 * included. One delete removes every row with that name, and the data outlives the helper
 * instance. Opening a version 3 file as DBH upgrades it and drops the old rows.
 */
package park.oouurr.mmmaa.pps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesNamesWithDuplicatesAndDeletesThemTogether() {
        DBH database = new DBH(context);
        assertTrue(database.getFavorites().isEmpty());
        database.addFavorite("Fox Pets");
        database.addFavorite("Sky Castle");
        // Adding a name twice keeps both rows.
        database.addFavorite("Fox Pets");
        assertEquals(List.of("Fox Pets", "Sky Castle", "Fox Pets"), database.getFavorites());
        assertTrue(database.isFavorite("Fox Pets"));
        assertFalse(database.isFavorite("Stone Tools"));
        // One delete removes both copies. A new helper reads the same stored result, not state
        // held by the first one.
        database.deleteFavorite("Fox Pets");
        assertFalse(database.isFavorite("Fox Pets"));
        assertEquals(List.of("Sky Castle"), new DBH(context).getFavorites());
    }

    @Test
    public void upgradeToVersionFourDropsTheStoredFavorites() {
        // This helper opens the same database_name file at version 3 and creates the old table
        // with one row, so DBH's later open runs its upgrade from 3.
        SQLiteOpenHelper older = new SQLiteOpenHelper(context, "database_name", null, 3) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table fMods(id INTEGER PRIMARY KEY, mId TEXT)");
                ContentValues values = new ContentValues();
                values.put("mId", "Fox Pets");
                db.insert("fMods", null, values);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        assertEquals(1, older.getReadableDatabase().query("fMods", null, null, null, null, null, null).getCount());
        // Closing first frees the file. The single stored row is gone once DBH has opened it.
        older.close();
        assertTrue(new DBH(context).getFavorites().isEmpty());
    }
}
