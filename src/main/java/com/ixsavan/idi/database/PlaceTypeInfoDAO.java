/*
 * Maps PlaceTypeInfo objects to and from a five-column SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the schema, bindValues fills
 * an insert or update statement, and readKey and the two readEntity methods decode a cursor row
 * that starts at an offset. All of them share one column order: schema position, cursor offset and
 * bind index minus one each match the ordinals in PlaceTypeInfoDAO$Properties.
 */
package com.ixsavan.idi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsavan.idi.entities.PlaceTypeInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

public class PlaceTypeInfoDAO extends AbstractDao<PlaceTypeInfo, Long> {

	/**
	 * Table name seen by greenDAO; createTable and dropTable spell the same 'NOTE' name as
	 * literals, so a rename has to change all three.
	 */
	public static final String TABLENAME = "NOTE";

	public PlaceTypeInfoDAO(DaoConfig config) {
		super(config);
	}

	public PlaceTypeInfoDAO(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'NOTE' (" +
				"'PLACE_TYPE_ID' INTEGER PRIMARY KEY ," + // 0: id
				"'TYPE' INTEGER NOT NULL ," + // 1: type
				"'NAME' TEXT NOT NULL ," + // 2: name
				"'ICON_ID' TEXT NOT NULL ," + // 3: iconId
				"'SEARCHABLE' INTEGER NOT NULL);"); // 4: searchable
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, PlaceTypeInfo entity) {
		stmt.clearBindings();

		// A null id leaves parameter 1 unbound, that is NULL, so on insert SQLite picks a new
		// rowid for the INTEGER PRIMARY KEY column and updateKeyAfterInsert copies it back.
		Long place_type_id = entity.id;
		if (place_type_id != null) {
			stmt.bindLong(1, place_type_id);
		}
		// SQLite bind indexes start at 1, so each column is bound at its ordinal plus one, e.g.
		// type (ordinal 1) at index 2; type, name and searchable must be non-null here.
		stmt.bindLong(2, entity.type);
		stmt.bindString(3, entity.name);
		// A null iconId is written as an empty string so the NOT NULL ICON_ID column accepts it,
		// and it then reads back as "" rather than null.
		stmt.bindString(4, entity.iconId == null ? "" : entity.iconId);
		stmt.bindLong(5, entity.searchable);
	}

	/** @inheritdoc */
	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	protected PlaceTypeInfo readEntity(Cursor cursor, int offset) {
		PlaceTypeInfo entity = new PlaceTypeInfo(
				cursor.isNull(offset + 0) ? null
						: cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null
						: cursor.getInt(offset + 1), // type
				cursor.isNull(offset + 2) ? null
						: cursor.getString(offset + 2), // name
				cursor.isNull(offset + 3) ? null
						: cursor.getString(offset + 3), // iconId
				cursor.isNull(offset + 4) ? null
						: cursor.getInt(offset + 4) // searchable
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	protected void readEntity(Cursor cursor, PlaceTypeInfo entity, int offset) {
		entity.id = cursor.isNull(offset + 0) ? null
				: cursor.getLong(offset + 0);
		entity.type = cursor.isNull(offset + 1) ? null
				: cursor.getInt(offset + 1);
		entity.name = cursor.isNull(offset + 2) ? null
				: cursor.getString(offset + 2);
		entity.iconId = cursor.isNull(offset + 3) ? null
				: cursor.getString(offset + 3);
		entity.searchable = cursor.isNull(offset + 4) ? null
				: cursor.getInt(offset + 4);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(PlaceTypeInfo entity, long rowId) {
		// Stores the rowid SQLite assigned on insert, which is the INTEGER PRIMARY KEY value, and
		// returns it as the key.
		entity.id = rowId;
		return rowId;
	}

	/** @inheritdoc */
	@Override
	protected Long getKey(PlaceTypeInfo entity) {
		if (entity != null) {
			return entity.id;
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
