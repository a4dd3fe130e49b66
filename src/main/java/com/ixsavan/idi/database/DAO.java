/*
 * Holds one process-wide database handle. The first getInstance call opens the writable database
 * through the development helper and builds the DaoMaster and a single DaoSession. Every later
 * call returns those same objects.
 */
package com.ixsavan.idi.database;

import android.database.sqlite.SQLiteDatabase;

import com.ixsavan.idi.utils.iDiApplication;

public class DAO {
    private static DAO Instance = null;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static DAO getInstance() {
        if (Instance == null) {
            synchronized (DAO.class) {
                if (Instance == null)
                    Instance = new DAO();
            }
        }
        return Instance;
    }

    private DAO() {
        // Opening here creates or upgrades the schema through the helper, so the first getInstance
        // call does disk work.
        db = new DaoMaster$DevOpenHelper(iDiApplication.getInstance(), "iDi-db", null)
                .getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

}
