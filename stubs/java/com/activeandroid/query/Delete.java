// Stand-in for ActiveAndroid's Delete query: new Delete().from(Type.class).execute() empties Type's table, if it exists.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class Delete {

    private String table;

    public Delete from(Class<? extends Model> type) {
        table = type.getSimpleName();
        return this;
    }

    public void execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (db == null) {
            return;
        }
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
        } finally {
            cursor.close();
        }
        // A table name cannot be a parameter; it is the class's simple name, not user input.
        db.execSQL("DELETE FROM \"" + table + "\"");
    }
}
