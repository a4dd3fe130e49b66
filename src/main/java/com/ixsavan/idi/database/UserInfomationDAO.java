/*
 * Maps UserProfileEntity objects to and from a seventeen-column SQLite table through greenDAO's
 * AbstractDao, keyed by the entity's Long dbId rather than its string id. createTable and
 * dropTable manage the schema; bindValues writes fields into an insert or update statement at
 * positions one above the ordinals in UserInfomationDAO$Properties, and readKey and both
 * readEntity methods read those ordinals as cursor offsets. After an insert, updateKeyAfterInsert
 * copies the new rowid into dbId so later getKey calls return it.
 */
package com.ixsavan.idi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsavan.idi.entities.UserProfileEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

public class UserInfomationDAO extends AbstractDao<UserProfileEntity, Long> {

	/**
	 * Table name seen by greenDAO; createTable and dropTable repeat 'USERINFO' as literals, so the
	 * three must change together.
	 */
	public static final String TABLENAME = "USERINFO";

	public UserInfomationDAO(DaoConfig config) {
		super(config);
	}

	public UserInfomationDAO(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

		/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// AUTOINCREMENT stops SQLite from reusing the rowid of a deleted row. Columns from GENDER
		// on are declared TEXT, so under SQLite's TEXT affinity the numbers bindValues binds are
		// stored as text, and the cursor's getInt and getLong convert them back when read.
		db.execSQL("CREATE TABLE " + constraint + "'USERINFO' (" +
				"'PROFILE_ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
				"'USER_ID' TEXT NOT NULL ," + // 1: userId
				"'NAME' TEXT NOT NULL ," + // 2: name
				"'AVATAR_ID' TEXT NOT NULL ," + // 3: avatarId
				"'EMAIL' TEXT NOT NULL ," + // 4: email
				"'GENDER' TEXT NOT NULL ," + // 5: gender
				"'BIRTH' TEXT NOT NULL," + // 6: yob
				"'BANNER_ID' TEXT NOT NULL," + // 7: banner id
				"'FRIEND_COUNT' TEXT NOT NULL," + // 8: friend count
				"'FOLLOWING_COUNT' TEXT NOT NULL," + // 9: following count
				"'FOLLOWER_COUNT' TEXT NOT NULL," + // 10: follower count
				"'PLACE_COUNT' TEXT NOT NULL," + // 11: place count
				"'SCORE' TEXT NOT NULL," + // 12: score
				"'ACCOUNT_TYPE' TEXT NOT NULL," + // 13: account type
				"'RANK' TEXT NOT NULL," + // 14: rank
				"'LABEL_COUNT' TEXT NOT NULL," + // 15: label count
				"'IMAGE_COUNT' TEXT NOT NULL);"); // 16: image count

	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'USERINFO'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, UserProfileEntity entity) {
		stmt.clearBindings();

		// A null dbId leaves parameter 1 as NULL, so on insert SQLite assigns the next
		// autoincrement rowid.
		Long id = entity.dbId;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// These strings must be non-null: Android's bindString does not accept null, and the
		// columns are NOT NULL.
		stmt.bindString(2, entity.id);
		stmt.bindString(3, entity.name);
		stmt.bindString(4, entity.avatarId);
		stmt.bindString(5, entity.email);
		// gender, yearOfBirth and every count below are unboxed to long here, so each must be set
		// before binding; e.g. gender has ordinal 5 and goes to index 6.
		stmt.bindLong(6, entity.gender);
		stmt.bindLong(7, entity.yearOfBirth);
		
		// banner is the one optional string: null is written as "" so the NOT NULL BANNER_ID
		// column accepts it, and it reads back as "" rather than null.
		if (entity.banner != null) {
			stmt.bindString(8, entity.banner);
		} else {
			stmt.bindString(8, "");
		}

		stmt.bindLong(9, entity.friendCount);
		stmt.bindLong(10, entity.followingCount);
		stmt.bindLong(11, entity.followerCount);
		stmt.bindLong(12, entity.placeCount);
		stmt.bindLong(13, entity.score);
		stmt.bindLong(14, entity.accountType);
		stmt.bindLong(15, entity.rank);
		stmt.bindLong(16, entity.labelCount);
		stmt.bindLong(17, entity.imageCount);
	}

	/** @inheritdoc */
	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	protected UserProfileEntity readEntity(Cursor cursor, int offset) {
		// Builds a new entity from the row whose first column sits at offset; argument i comes
		// from column offset+i in ordinal order, and a NULL column becomes a null argument.
		UserProfileEntity entity = new UserProfileEntity(
				cursor.isNull(offset + 0) ? null
						: cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null
						: cursor.getString(offset + 1), // userId
				cursor.isNull(offset + 2) ? null
						: cursor.getString(offset + 2), // name
				cursor.isNull(offset + 3) ? null
						: cursor.getString(offset + 3), // avatarId
				cursor.isNull(offset + 4) ? null : cursor
						.getString(offset + 4), // email
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), //gender
				cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), //year of birth
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), //banner
				cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), //friend count
				cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), //following count
				cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), //follower count
				cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), //place count
				cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), //score
				cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), //account type
				cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), //rank
				cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), //label
				cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) //image count
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	protected void readEntity(Cursor cursor, UserProfileEntity entity,
			int offset) {
		// Overwrites an existing instance in place, reading each field from the same column offset
		// the constructor path uses.
		entity.dbId = cursor.isNull(offset + 0) ? null
				: cursor.getLong(offset + 0);
		entity.id = cursor.isNull(offset + 1) ? null
				: cursor.getString(offset + 1);
		entity.name = cursor.isNull(offset + 1) ? null
				: cursor.getString(offset + 2);
		entity.avatarId = cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 3);
		entity.email = cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 4);
		entity.gender = cursor.isNull(offset + 1) ? null : 
					cursor.getInt(offset + 5);
		entity.yearOfBirth = cursor.isNull(offset + 1) ? null : 
			cursor.getInt(offset + 6);
		entity.banner = cursor.isNull(offset + 1) ? null : 
					cursor.getString(offset + 7);
		entity.friendCount = cursor.isNull(offset + 1) ? null : 
					cursor.getInt(offset + 8);
		entity.followingCount = cursor.isNull(offset + 1) ? null : 
					cursor.getInt(offset + 9);
		entity.followerCount = cursor.isNull(offset + 1) ? null : 
					cursor.getInt(offset + 10);
		entity.placeCount = cursor.isNull(offset + 1) ? null : 
					cursor.getInt(offset + 11);
		entity.score = cursor.isNull(offset + 1) ? null :
					cursor.getLong(offset + 12);
		entity.accountType = cursor.isNull(offset + 1) ? null :
					cursor.getInt(offset + 13);
		entity.rank = cursor.isNull(offset + 1) ? null :
					cursor.getInt(offset + 14);
		entity.labelCount = cursor.isNull(offset + 1) ? null :
					cursor.getInt(offset + 15);
		entity.imageCount = cursor.isNull(offset + 1) ? null :
					cursor.getInt(offset + 16);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(UserProfileEntity entity, long rowId) {
		// Saves the rowid SQLite assigned as dbId and returns it as the entity's key.
		entity.dbId = rowId;
		return rowId;
	}

	/** @inheritdoc */
	@Override
	protected Long getKey(UserProfileEntity entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.dbId;
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
