/*
 * Base open helper that hands the current schema version to SQLiteOpenHelper, which uses it to
 * decide when to call onUpgrade. It also creates all tables for a new database.
 */
package com.ixsavan.idi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DaoMaster$OpenHelper extends SQLiteOpenHelper {

    public DaoMaster$OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passing false builds a plain CREATE TABLE, which is enough because onCreate runs only
        // for a new database.
        DaoMaster.createAllTables(db, false);
    }
}
