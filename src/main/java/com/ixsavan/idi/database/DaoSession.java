/*
 * Bundles one instance of each DAO for a single session. It clones each registered configuration,
 * gives each clone the requested identity scope, builds the DAOs on those clones and registers
 * them by entity class. The base session then routes entity operations to the right DAO.
 */
package com.ixsavan.idi.database;

import android.database.sqlite.SQLiteDatabase;

import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.PlaceTypeInfo;
import com.ixsavan.idi.entities.UserProfileEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig placeTypeInfoConfig;
    private final DaoConfig userInfoConfig;
    private final DaoConfig friendConfig;

    private final PlaceTypeInfoDAO placeTypeInfoDao;
    private final UserInfomationDAO userInfoDao;
    private final FriendDAO friendDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same master. A DAO class missing from the map makes get return null and the clone call
        // throw.
        placeTypeInfoConfig = daoConfigMap.get(PlaceTypeInfoDAO.class).clone();
        placeTypeInfoConfig.initIdentityScope(type);
        userInfoConfig = daoConfigMap.get(UserInfomationDAO.class).clone();
        userInfoConfig.initIdentityScope(type);
        friendConfig = daoConfigMap.get(FriendDAO.class).clone();
        friendConfig.initIdentityScope(type);

        placeTypeInfoDao = new PlaceTypeInfoDAO(placeTypeInfoConfig, this);
        userInfoDao = new UserInfomationDAO(userInfoConfig, this);
        friendDao = new FriendDAO(friendConfig, this);

        registerDao(PlaceTypeInfo.class, placeTypeInfoDao);
        // UserProfileEntity is stored through UserInfomationDAO.
        registerDao(UserProfileEntity.class, userInfoDao);
        registerDao(FriendEntity.class, friendDao);
    }

    /**
     * Empties each DAO's identity cache, so later queries build fresh objects instead of returning
     * cached ones.
     */
    public void clear() {
        placeTypeInfoConfig.getIdentityScope().clear();
        userInfoConfig.getIdentityScope().clear();
        friendConfig.getIdentityScope().clear();
    }

    public UserInfomationDAO getUserInfoDao() {
        return userInfoDao;
    }

    public PlaceTypeInfoDAO getPlaceTypeInfoDao() {
        return placeTypeInfoDao;
    }

    public FriendDAO getFriendDao() {
        return friendDao;
    }

}
