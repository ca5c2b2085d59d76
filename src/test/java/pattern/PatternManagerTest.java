/*
 * Checks when PatternManager keeps the pattern.db found in the app's database folder and when it
 * replaces it. installDatabase writes a one-pattern database stamped with a given version, and
 * loadedPatterns resets app state, initialises the manager and counts the patterns it reads. A
 * matching version keeps the one-row file, while another version brings the bundled copy, which
 * holds four.
 */
package pattern;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alvobex.blendcamera.AppStateReset;

import host.AndroidKeyStoreStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PatternManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStub.install();
        AppStateReset.reset();
    }

    /** An installed pattern.db holding one pattern, at the given database version. */
    private void installDatabase(int version) {
        File file = context.getDatabasePath("pattern.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Columns are declared in the order the positional INSERT below fills them; the unused
        // ones stay NULL.
        db.execSQL("CREATE TABLE pattern_all (id INTEGER PRIMARY KEY, title TEXT, unused_2 TEXT, unused_3 TEXT,"
                + " thumbnail TEXT, random_type INTEGER, blend_type INTEGER, category TEXT, unused_8 TEXT,"
                + " file_names TEXT, alpha REAL, hidden INTEGER)");
        // Row values: id 1, title, thumbnail, random type 0, blend type 0, category, file names,
        // alpha 0.5, not hidden.
        db.execSQL("INSERT INTO pattern_all VALUES (?, ?, NULL, NULL, ?, ?, ?, ?, NULL, ?, ?, ?)",
                new Object[] {1, "Old", "old_en.jpg", 0, 0, "old", "old.png", 0.5, 0});
        // setVersion writes the number into the database file's user_version header.
        db.setVersion(version);
        db.close();
    }

    private int loadedPatterns() throws Exception {
        AndroidKeyStoreStub.install();
        AppStateReset.reset();
        PatternManager.getInstance().init(context);
        return PatternManager.getInstance().getPatterns().size();
    }

    @Test
    public void installedDatabaseIsKeptAtTheSameVersionAndReplacedAtAnother() throws Exception {
        // R.dimen.patternDBVersion 1.0 is version 100.
        installDatabase(100);
        assertEquals(1, loadedPatterns());

        // Deleted first, because the CREATE TABLE in installDatabase would fail on a file that
        // already has pattern_all.
        context.getDatabasePath("pattern.db").delete();
        installDatabase(90);
        assertEquals(4, loadedPatterns());
        // The bundled copy stays in place: the next start reads it without copying again.
        assertEquals(4, loadedPatterns());
    }
}
