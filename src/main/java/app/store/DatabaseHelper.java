/*
 * Holds one SQLiteOpenHelper per process for the store database file, at schema version 1. Its
 * create and upgrade hooks do nothing, so the file opens with no tables of its own.
 */
package app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database for all item tables; each ItemDatabase creates and migrates its own table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "item_store.db";
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Synchronized, so two first calls at once still build only one helper. The helper keeps the
     * application context, not the caller's, so a passed-in activity is not retained.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
