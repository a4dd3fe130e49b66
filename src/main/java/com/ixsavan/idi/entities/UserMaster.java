/*
 * Writes, replaces and reads back a single UserProfileEntity row in the local USERINFO table, each
 * time through the DAO singleton's session and its user-info DAO. insertUserInfo wipes the table
 * before inserting, so a later getUserInfomation reads that one row. deleteUserInfo empties the
 * table, and updateUserInfo rewrites a row in place. Reading uses a raw query on the
 * SQLiteDatabase and rebuilds the entity through its 17-argument constructor rather than through
 * the DAO's own loading.
 */
package com.ixsavan.idi.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.ixsavan.idi.database.DAO;
import com.ixsavan.idi.database.DaoSession;
import com.ixsavan.idi.database.UserInfomationDAO;
import com.ixsavan.idi.database.UserInfomationDAO$Properties;

import unnamed.LogTags;

public class UserMaster {
	private static final String TAG = "UserMaster"; 

	public static void insertUserInfo(final UserProfileEntity info) {
		UserInfomationDAO db = DAO.getInstance().getDaoSession().getUserInfoDao();
		// only one user row is kept
		db.deleteAll();
		try {
			db.insert(info);
		} catch (SQLiteConstraintException e){
			// Fallback after a constraint failure: the same entity is written as an update
			// instead, so that case does not throw out of this method.
			db.update(info);
		}
		LogTags.logWarning("insertUserInfo: "+info.id +" : "+info.name+ " : "+ info.avatarId);
	}
	
	public static void deleteUserInfo() {
		UserInfomationDAO db = DAO.getInstance().getDaoSession().getUserInfoDao();
		db.deleteAll();
	}
	
	public static void updateUserInfo(final UserProfileEntity info) {
		UserInfomationDAO db = DAO.getInstance().getDaoSession().getUserInfoDao();
		// Unlike insertUserInfo, there is no delete first and no fallback to insert.
		db.update(info);
	}
	
	public static UserProfileEntity getUserInfomation() {
		DAO dao = DAO.getInstance();
		DaoSession session = dao.getDaoSession();
		SQLiteDatabase sqliteDb = dao.getSQLiteDatabase();
		UserInfomationDAO db = session.getUserInfoDao();
	
		// No selection, grouping or order is given, and only the first row returned is read.
		Cursor cursor = sqliteDb.query("USERINFO",
				db.getAllColumns(), null, null, null, null, null);
		UserProfileEntity entity = null;
		// An empty table leaves entity null, which is what the method then returns.
		if(cursor.getCount()!=0) {
			if (cursor.moveToFirst()) {
				// Columns are looked up by the DAO's column names. The stored id becomes dbId in
				// the entity, and the userId column becomes its id.
				Long id = cursor.getLong(cursor.getColumnIndex(UserInfomationDAO$Properties.id.columnName));
				String userId = cursor.getString(cursor.getColumnIndex(UserInfomationDAO$Properties.userId.columnName));
				String name = cursor.getString(cursor.getColumnIndex(UserInfomationDAO$Properties.name.columnName));
				String avatarId = cursor.getString(cursor.getColumnIndex(UserInfomationDAO$Properties.avatarId.columnName));
				String email = cursor.getString(cursor.getColumnIndex(UserInfomationDAO$Properties.email.columnName));
				int gender = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.gender.columnName));
				// birth, score and rank are each read with getInt and widened to long.
				long birth = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.birth.columnName));
				String bannerId = cursor.getString(cursor.getColumnIndex(UserInfomationDAO$Properties.bannerId.columnName));
				
				int friendCount = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.friendCount.columnName));
				int followingCount = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.followingCount.columnName));
				int followerCount = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.followerCount.columnName));
				int placeCount = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.placeCount.columnName));
				long score = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.score.columnName));
				int accountType = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.accountType.columnName));
				long rank = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.rank.columnName));
				int labelCount = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.labelCount.columnName));	
				int imageCount = cursor.getInt(cursor.getColumnIndex(UserInfomationDAO$Properties.imageCount.columnName));
				// The constructor swaps a null avatarId, bannerId or email for an empty string.
				entity = new UserProfileEntity(id, userId, name, avatarId, email,
						gender, birth, bannerId, friendCount, followingCount,
						followerCount, placeCount, score, accountType, rank, labelCount, imageCount);
				String message = "getUserInfomation: "+entity.id +" : "+entity.name+ " : "+ entity.avatarId+".  rank: "+rank;
			}
		}
		cursor.close();
		return entity;
	}
}
