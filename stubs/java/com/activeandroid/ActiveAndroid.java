// Stand-in for ActiveAndroid: keeps the app's database, opened by initialize.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private static SQLiteDatabase database;

    /** Opens (or creates) the app's database; call from Application.onCreate. */
    public static synchronized void initialize(Context context) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
    }

    /** The database opened by initialize, or null before it. */
    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }
}
