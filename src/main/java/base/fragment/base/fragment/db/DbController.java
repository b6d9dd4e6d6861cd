package base.fragment.base.fragment.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value cache of strings, such as the gift list and ranking responses, kept in the app's own
 * SQLite database so it survives restarts.
 */
public class DbController {
    private static final String DB_NAME = "ralsavex.db";
    /**
     * Raising this calls onUpgrade, which changes nothing, so the table keeps the shape that
     * onCreate made.
     */
    private static final int DB_VERSION = 1;

    private static DbController instance;

    private final SQLiteOpenHelper helper;

    private DbController(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Making cache_key the primary key is what lets INSERT OR REPLACE overwrite an
                // earlier value.
                db.execSQL("CREATE TABLE cache (cache_key TEXT PRIMARY KEY, cache_value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Keeps the application context, so passing an activity does not hold on to it.
     */
    public static synchronized DbController getInstance(Context context) {
        // The method is synchronized, so two threads asking at once still share one instance.
        if (instance == null) {
            instance = new DbController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores value under key, replacing any earlier value.
     */
    public void saveCache(String value, String key) {
        // This runs on the calling thread. Key and value are bound as arguments, so quotes in them
        // need no escaping.
        helper.getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO cache (cache_key, cache_value) VALUES (?, ?)",
                new Object[]{key, value});
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public String loadCache(String key) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT cache_value FROM cache WHERE cache_key = ?", new String[]{key});
        try {
            // An absent key gives null, and so does a stored null value.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed even when reading it throws.
            cursor.close();
        }
    }

    /**
     * Joins the parts of a ranking cache key, for example ("rankingitem", "sendgift", "all", "0")
     * gives "rankingitem_sendgift_all_0".
     */
    public String buildCacheKey(String entityName, String rankType, String dateType, String dateOffset) {
        // A null part becomes the text "null" in the key.
        return entityName + "_" + rankType + "_" + dateType + "_" + dateOffset;
    }
}
