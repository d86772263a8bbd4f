/*
 * Checks the asset database as ExternalDbOpenHelper opens it, and how Game.getLanguage maps the
 * default locale to a game language. The first test queries row counts, the per-level numbering
 * ranges and the text columns of six languages. The second test changes the default locale case by
 * case, so tearDown puts back the locale captured when the test instance was built.
 */
package net.prirenia.capitalsofcountries;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static net.prirenia.capitalsofcountries.TestSupport.context;
import static org.junit.Assert.*;

/** What the screens rely on in the asset database, read through the app's own helper. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Captured per test instance, before any test changes the default locale.
     */
    private final Locale startLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(startLocale);
    }

    /**
     * Returns the first column of the first row as an int. It expects at least one row, which the
     * aggregate queries here always give; try-with-resources closes the cursor.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void countriesAreNumberedWithoutGapsLevelByLevelAndHaveEveryText() {
        ExternalDbOpenHelper helper = new ExternalDbOpenHelper(context(), IConst.DB_NAME);
        SQLiteDatabase db = helper.openDataBase();
        assertEquals(194, count(db, "select count(*) from Country"));
        assertEquals(194, count(db, "select max(c_id) from Country"));
        assertEquals(0, count(db, "select count(*) from Country where c_is_guessed <> 0 or c_current_game_state <> ''"));
        // Each level must start one past the last number of the level before it. Example: if level
        // 1 holds 45 countries numbered 1..45, level 2 must start at 46.
        int expectedFirst = 1;
        for (int level = 1; level <= IConst.NUMBER_OF_LEVELS; level++) {
            try (Cursor c = db.rawQuery("select min(c_number_in_quiz), max(c_number_in_quiz), count(*), "
                    + "sum(c_complexity) from Country where m_id = " + level, null)) {
                c.moveToFirst();
                assertEquals("first of level " + level, expectedFirst, c.getInt(0));
                // The last number equals first + count - 1 only when the level's numbers run on
                // without a gap.
                assertEquals("last of level " + level, expectedFirst + c.getInt(2) - 1, c.getInt(1));
                assertTrue("well-known countries in level " + level, c.getInt(3) >= 2);
                expectedFirst = c.getInt(1) + 1;
            }
        }
        // One past 194 after the sixth level, so the levels together cover 1..194 with no gap or
        // overlap.
        assertEquals(195, expectedFirst);
        for (String language : new String[]{"en", "ru", "fr", "it", "de", "es"}) {
            for (String column : new String[]{"c_name_", "c_capital_", "c_language_", "c_currency_"}) {
                // trim(ifnull(...)) counts null, empty and blank texts alike as missing.
                assertEquals(column + language, 0, count(db, "select count(*) from Country where trim(ifnull("
                        + column + language + ", '')) = ''"));
            }
            assertEquals(0, count(db, "select count(*) from Mainland where trim(ifnull(m_name_" + language + ", '')) = ''"));
        }
        helper.close();
    }

    @Test
    public void deviceLanguagesMapToTheSixGameLanguages() {
        // Pairs of device language and expected game language: uk and kk map to ru, while unlisted
        // languages such as pt and ja fall back to en.
        String[][] cases = {{"ru", "ru"}, {"uk", "ru"}, {"kk", "ru"}, {"fr", "fr"}, {"it", "it"},
                {"de", "de"}, {"es", "es"}, {"en", "en"}, {"pt", "en"}, {"ja", "en"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0]));
            assertEquals(c[0], c[1], Game.getLanguage());
        }
    }
}
