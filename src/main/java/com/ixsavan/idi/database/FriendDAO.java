/*
 * Maps FriendEntity objects to the FRIEND table for greenDAO. Static methods create or drop the
 * table, bindValues fills insert and update statements, the readEntity pair and readKey pull
 * values from cursor columns, and updateKeyAfterInsert stores the new row id. Statement parameters
 * 1 to 9 and cursor offsets 0 to 8 follow one column order, which must match the CREATE TABLE
 * order and the Properties ordinals.
 */
package com.ixsavan.idi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixsavan.idi.entities.FriendEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

public class FriendDAO extends AbstractDao<FriendEntity, Long> {

    public static final String TABLENAME = "FRIEND";

    public FriendDAO(DaoConfig config) {
        super(config);
    }

    public FriendDAO(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // FRIEND_ID autoincrements, and an insert fails if any NOT NULL column receives null.
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND' (" +
                "'FRIEND_ID' INTEGER PRIMARY KEY AUTOINCREMENT, " + // 0: id
                "'USER_ID' TEXT NOT NULL," + // 1: userId
                "'UID' TEXT NOT NULL ," + // 2: uid
                "'NAME' TEXT NOT NULL ," + // 3: name
                "'EMAIL' TEXT NOT NULL ," + // 4: email
                "'AVATAR' TEXT ," + // 5: avatar
                "'BIRTHDAY' LONG NOT NULL ," + // 6: birthday
                "'RELATION' INT ," + // 7: relationship
                "  'GENDER' INT );"); // 8: gender
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS lets the drop succeed when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendEntity entity) {
        // Clearing first leaves skipped parameters as NULL, rather than holding values from the
        // previous entity bound to this reused statement.
        stmt.clearBindings();

        Long id = entity._id;
        if (id != null) {
            // With a null _id the key parameter stays unbound, so SQLite assigns the next
            // autoincrement value on insert.
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so every string bound here except avatar must be set before insert or update.
        stmt.bindString(2, entity.id);
        // Parameter 2 above takes entity.id and parameter 3 takes entity.userId, the same pairing
        // readEntity uses for offsets 1 and 2.
        stmt.bindString(3, entity.userId);
        stmt.bindString(4, entity.name);
        stmt.bindString(5, entity.email);
        // A null avatar stays unbound and is stored as NULL.
        if (entity.avatar != null) {
            stmt.bindString(6, entity.avatar);
        }
        stmt.bindLong(7, entity.yearOfBirth);
        stmt.bindLong(8, entity.relationship);
        stmt.bindLong(9, entity.gender);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long getKey(FriendEntity entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity._id : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected FriendEntity readEntity(Cursor cursor, int offset) {
        FriendEntity entity = new FriendEntity();
        // The offset is where this entity's columns start in the cursor. With offset 3, _id comes
        // from column 3 and gender from column 11, and each column maps back to the same field
        // bindValues wrote.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.email = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.avatar = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.yearOfBirth = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.relationship = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.gender = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, FriendEntity entity, int offset) {
        // Uses the same mapping as above, but refills an existing entity instead of allocating a
        // new one.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.email = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.avatar = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.yearOfBirth = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.relationship = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.gender = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(FriendEntity entity, long rowId) {
        // The row id from the insert becomes _id, so later updates and deletes of this object find
        // its row.
        entity._id = rowId;
        return rowId;
    }
}
