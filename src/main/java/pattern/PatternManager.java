/*
 * Loads the pattern list once from a SQLite database bundled in the app assets and chooses the
 * current pattern, publishing each choice on the event bus. init copies the bundled database to
 * the app's database path when it is missing or its version differs, reads every row of
 * pattern_all into PatternConfig objects, restores a saved counter and subscribes to two events.
 * update then picks a random pattern on preview start, or when the random switch is turned on.
 * init must run before any pick, since the list and the Random are created there.
 */
package pattern;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.TypedValue;

import com.alvobex.blendcamera.R;
import com.alvobex.blendcamera.EventBus;
import com.alvobex.blendcamera.Settings.SettingsManager;

import prefs.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class PatternManager implements Observer {
    public static PatternManager getInstance() {
        return INSTANCE;
    }

    public static final PatternManager INSTANCE = new PatternManager();

    /**
     * Guards init, so later calls do nothing whatever context they pass.
     */
    public boolean started = false;
    public List<PatternConfig> patterns = null;
    public Random random;

    public final List<PatternConfig> getPatterns() {
        return patterns;
    }

    public void init(Context context) {
        if (started) {
            return;
        }

        TypedValue value = new TypedValue();
        context.getResources().getValue(R.dimen.patternDBVersion, value, true);
        // The dimension value is scaled by 100 to an integer version (for example, 2.5 becomes
        // 250), and any change of it leads to onUpgrade or onDowngrade.
        int dbVersion = (int)(value.getFloat() * 100);

        SQLiteOpenHelper patternDBOpenHelper = new SQLiteOpenHelper(context, "pattern.db", null, dbVersion) {
            // Empty because the schema and rows come from the copied file, not from SQL run here.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // A version change drops the local file and replaces it with the bundled copy.
                removeDatabaseFile();
                copyFromAssets();
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                removeDatabaseFile();
                copyFromAssets();
            }

            @Override
            public SQLiteDatabase getWritableDatabase() {
                // The copy runs before the base open, so a first open reads the bundled file
                // rather than creating an empty database.
                if (!databaseExists()){
                    copyFromAssets();
                }
                return super.getWritableDatabase();
            }

            @Override
            public SQLiteDatabase getReadableDatabase() {
                if (!databaseExists()){
                    copyFromAssets();
                }
                return super.getReadableDatabase();
            }

            // Any exception is logged and counts as missing, which leads to a fresh copy.
            public final boolean databaseExists(){
                boolean exists = false;
                try {
                    File dbFile = context.getDatabasePath("pattern.db");
                    exists = dbFile.exists();
                }catch (Exception ex){
                    Log.e("patternDBOpenHelper", ex.getMessage());
                }
                return exists;
            }

            public final void removeDatabaseFile(){
                File dbFile = context.getDatabasePath("pattern.db");
                if(dbFile.exists()){
                    dbFile.delete();
                }
            }

            // A failed copy is logged, its partial file removed and the open stopped, so that no
            // empty or cut database stays at the path and the next start copies again.
            public final void copyFromAssets(){
                try (OutputStream out = new FileOutputStream(context.getDatabasePath("pattern.db"));
                     InputStream in = context.getAssets().open("pattern/pattern.db")) {
                    byte[] buffer = new byte[1024];
                    int count;
                    // The loop ends when read returns -1 at the end of the stream; each chunk is
                    // at most 1024 bytes.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    Log.e("patternDBOpenHelper", e.getMessage());
                    context.getDatabasePath("pattern.db").delete();
                    throw new SQLiteException("pattern.db could not be copied", e);
                }
            }
        };

        SQLiteDatabase db = patternDBOpenHelper.getReadableDatabase();
        // A version change replaces the file under the database just opened, which still reads the
        // old file. Opening it again reads the bundled copy.
        patternDBOpenHelper.close();
        db = patternDBOpenHelper.getReadableDatabase();
        // Rows come sorted by id, and the reads below use fixed column positions, so the table's
        // column order must stay as read here.
        Cursor cursor = db.query("pattern_all", null, null, null, null, null, "id");

        patterns = new ArrayList<>();

        while (cursor.moveToNext()) {
            String title = cursor.getString(1);
            String thumbnail = cursor.getString(4);
            // These integers index the enums' values(); for example, blend 2 is Lighten. A number
            // outside an enum throws ArrayIndexOutOfBoundsException.
            int randomTypeIndex = cursor.getInt(5);
            int blendTypeIndex = cursor.getInt(6);
            String category = cursor.getString(7);
            String fileNames = cursor.getString(9);
            float alpha = cursor.getFloat(10);
            // Only the value 1 marks a pattern hidden; any other number keeps it visible.
            boolean hidden = cursor.getInt(11) == 1;

            PatternConfig pattern = new PatternConfig(title,
                    thumbnail,
                    PatternConfig.PatternRandomType.values()[randomTypeIndex],
                    PatternConfig.PatternBlendType.values()[blendTypeIndex],
                    category,
                    fileNames,
                    alpha,
                    hidden
            );

            patterns.add(pattern);
        }

        cursor.close();
        patternDBOpenHelper.close();

        random = new Random();

        setTimes = Preferences.getInstance().getInt(PATTERN_SET_TIMES);

        // Subscribing last means the handlers only run once the list and the Random exist.
        EventBus.getInstance().addObserver("N_ON_SETTINGS_CHANGED", this);
        EventBus.getInstance().addObserver("N_POST_START_CAMERA_PREVIEW", this);

        started = true;
    }

    public PatternConfig currentPattern;
    /**
     * The counter is saved only up to 3, and the hint event fires once, at exactly the third set.
     * Later sets count in memory but leave the saved value at 3, so after a restart the count
     * starts above 3 and the hint does not fire again.
     */
    public void setCurrentPattern(PatternConfig pattern) {
        currentPattern = pattern;

        setTimes++;
        if (setTimes <= 3) {
            Preferences.getInstance().putInt(PATTERN_SET_TIMES, setTimes);
            if (3 == setTimes) {
                EventBus.getInstance().postEvent("N_ON_PATTERN_SHOW_HINT", null);
            }
        }

        EventBus.getInstance().postEvent("N_ON_PATTERN_SET", currentPattern);
    }

    public int setTimes;

    static private final String PATTERN_SET_TIMES = "PATTERN_SET_TIMES";

    /**
     * Picks uniformly over all patterns, hidden ones included; an empty list makes nextInt throw
     * IllegalArgumentException.
     */
    public void pickRandomPattern() {
        int index = random.nextInt(patterns.size());
        PatternConfig pattern = patterns.get(index);
        setCurrentPattern(pattern);
    }

    @Override
    public void update(Observable o, Object argument) {
        EventBus.Event event = (EventBus.Event)argument;

        switch (event.name) {
            case "N_ON_SETTINGS_CHANGED":
                SettingsManager.SettingChangedEvent settingChangedEvent = (SettingsManager.SettingChangedEvent)event.payload;
                // Picks only when the random switch is turned on and nothing has been chosen yet.
                if (SettingsManager.SettingKey.SettingsSwitchRandomPattern == settingChangedEvent.key && settingChangedEvent.value && currentPattern == null) {
                    pickRandomPattern();
                }
                break;
            case "N_POST_START_CAMERA_PREVIEW":
                // Each preview start draws a new pattern while the switch is on.
                if (SettingsManager.getInstance().isOn(SettingsManager.SettingKey.SettingsSwitchRandomPattern)) {
                    pickRandomPattern();
                }
                break;
        }
    }
}
