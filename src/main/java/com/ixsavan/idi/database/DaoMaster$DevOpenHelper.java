/*
 * Handles schema upgrades by discarding data. Any stored version other than the current schema
 * drops every table and recreates it empty.
 */
package com.ixsavan.idi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoMaster$DevOpenHelper extends DaoMaster$OpenHelper {
    public DaoMaster$DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
        if (oldVersion != DaoMaster.SCHEMA_VERSION) {
            // Passing true adds IF EXISTS, so a missing table does not stop the rebuild.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
