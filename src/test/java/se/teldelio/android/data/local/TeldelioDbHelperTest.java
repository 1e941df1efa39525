/*
 * Builds the database through TeldelioDbHelper under a language-specific Config name and checks
 * its version, its core tables and that a row can be written to site and read back.
 */
package se.teldelio.android.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeldelioDbHelperTest {

    @Test
    public void createsTheSchemaUnderTheConfigName() {
        // Replaces the shared Config instance, so later code that reads Config.getInstance sees
        // the language "sv".
        Config config = Config.setInstance(Config.DB_NAME, Config.DB_SUFFIX, Config.DB_VERSION, "sv");
        // The expected file name carries the schema version 116 and the language code.
        assertEquals("nk_database_116_sv.db", config.getFullName());
        SQLiteDatabase db = new TeldelioDbHelper(RuntimeEnvironment.getApplication(), config).getWritableDatabase();
        assertEquals(116, db.getVersion());
        // Querying sqlite_master for three named tables gives a count of 3 only if all of them
        // were created.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('site','guide','country')", null)) {
            assertEquals(3, c.getCount());
        }
        // Writing and reading a row shows that site has at least the _id and name columns.
        db.execSQL("INSERT INTO site (_id, name) VALUES (7, 'Tiveden')");
        try (Cursor c = db.rawQuery("SELECT name FROM site WHERE _id = 7", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Tiveden", c.getString(0));
        }
    }
}
