/*
 * Central schema definition for the three DAOs. Static helpers create or drop their tables
 * together, the constructor registers each DAO class so its configuration lands in daoConfigMap,
 * and newSession builds sessions from that map.
 */
package com.ixsavan.idi.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes existing installs go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 13;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        PlaceTypeInfoDAO.createTable(db, ifNotExists);
        UserInfomationDAO.createTable(db, ifNotExists);
        FriendDAO.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        PlaceTypeInfoDAO.dropTable(db, ifExists);
        UserInfomationDAO.dropTable(db, ifExists);
        FriendDAO.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO a session uses must be registered here, or DaoSession fails when it looks up
        // that DAO's config.
        registerDaoClass(PlaceTypeInfoDAO.class);
        registerDaoClass(UserInfomationDAO.class);
        registerDaoClass(FriendDAO.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so a row loaded twice yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
