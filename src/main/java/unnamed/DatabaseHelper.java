/*
 * Manages a local SQLite cache named iDi.db through Android's SQLiteOpenHelper, which calls
 * onCreate on first open and onUpgrade when the stored schema version is older. onCreate builds
 * eleven tables for feeds, activity logs, notifications, users, places, events, promotions,
 * friends and search suggestions, each with a unique key whose conflicts replace the old row.
 * onUpgrade drops all of them and rebuilds, so cached data does not survive an upgrade.
 * loadFriends reads the friends table back into entity objects, and deleteDatabase removes the
 * whole file without needing a helper instance.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsavan.idi.entities.FriendEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the next open call onUpgrade,
     * which drops and recreates every table.
     */
    private static final int VERSION = 37;
    private static final String TAG = LogTags.getTag(DatabaseHelper.class);
    /**
     * Kept so onCreate can resolve the on-disk path of the database file.
     */
    private Context context = null;

    /**
     * The database is not opened here; SQLiteOpenHelper opens it, and runs onCreate or onUpgrade,
     * on the first call to a read or write accessor.
     */
    public DatabaseHelper(Context context) {

        // A null CursorFactory selects the default cursors; the file name must match the one used
        // in onCreate and deleteDatabase.
        super(context, "iDi.db", null, VERSION);

        this.context = context;

    }

    /**
     * Runs when the file has no schema yet, and again from onUpgrade after every table is dropped.
     * Each UNIQUE ... ON CONFLICT REPLACE clause turns an insert with an existing key into a
     * replacement: inserting a newsfeeds row with the same feedId and uid as a stored row deletes
     * the stored row and writes the new one under a fresh _id. Every table gets an autoincrement
     * _id, the column name CursorAdapter requires, and search_suggest uses the suggest_text_1
     * column name that SearchManager suggestions read.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogTags.logDebug("create database");

        // Make sure the directory of the database file exists
        File f = context.getDatabasePath("iDi.db");
        // mkdirs creates any missing parent folders; it only runs when the database file is not
        // yet present.
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        }

        // create newsfeeds table
        db.execSQL("CREATE TABLE newsfeeds(_id INTEGER PRIMARY KEY AUTOINCREMENT, feedId TEXT NOT NULL, action TEXT, date LONG, text TEXT, likeStatus INTEGER, price INTEGER, likeCount INTEGER, commentCount INTEGER, reportCount INTEGER, image TEXT, imagelist TEXT, users TEXT, placeId TEXT, eventId TEXT, promotionId TEXT, primaryName TEXT, primaryId TEXT, primaryAvatar TEXT, secondName TEXT, secondId TEXT, secondAvatar TEXT, uid TEXT, UNIQUE (feedId,uid) ON CONFLICT REPLACE)");

        // create activityLogs table
        db.execSQL("CREATE TABLE activityLogs(_id INTEGER PRIMARY KEY AUTOINCREMENT, feedId TEXT NOT NULL, action TEXT, date LONG, text TEXT, likeStatus INTEGER, price INTEGER, likeCount INTEGER, commentCount INTEGER, reportCount INTEGER, image TEXT, imagelist TEXT, users TEXT, placeId TEXT, eventId TEXT, promotionId TEXT, primaryName TEXT, primaryId TEXT, primaryAvatar TEXT, secondName TEXT, secondId TEXT, secondAvatar TEXT, score INTEGER, uid TEXT, UNIQUE (feedId,uid) ON CONFLICT REPLACE)");

        // create notifications table
        db.execSQL("CREATE TABLE notifications(_id INTEGER PRIMARY KEY AUTOINCREMENT, notificationId TEXT NOT NULL, actionName TEXT, commentCount INTEGER, date LONG, eventId TEXT, image TEXT, " +
                "likeCount INTEGER, liked INTEGER, objectAction TEXT, objectId TEXT, " +
                "objectName TEXT,placeId TEXT, promotionId TEXT, price INTEGER, " +
                "reportType INTEGER, reportCount INTEGER, userCommentCount INTEGER, " +
                "text TEXT, deadline LONG,users TEXT, " +
                "primaryId TEXT, primaryName TEXT, " +
                "primaryAvatar TEXT, UNIQUE (notificationId) ON CONFLICT REPLACE)");

        // create users table
        db.execSQL("CREATE TABLE users(_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT NOT NULL, avatarId TEXT, " +
                "gender INTEGER, email TEXT," +
                " name TEXT NOT NULL, uid TEXT, phone TEXT, " +
                "facebookId TEXT, googleId TEXT, " +
                "twitterId TEXT, birth INTEGER, " +
                "relationship INTEGER, friendCount INTEGER, " +
                "followerCount INTEGER, followingCount INTEGER, " +
                "banner TEXT, placeCount INTEGER, score INTEGER, " +
                "rank INTEGER, UNIQUE (userId) ON CONFLICT REPLACE)");

        // create feed_users table
        db.execSQL("CREATE TABLE feed_users( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "feedId TEXT NOT NULL, " +
                "userId TEXT NOT NULL, " +
                "isPrimary INTEGER, " +
                " UNIQUE ( feedId, userId ) ON CONFLICT REPLACE)");

        // create userInEvent table
        db.execSQL("CREATE TABLE userInEvent( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "eventId TEXT NOT NULL, " +
                "userId TEXT NOT NULL, " +
                "userAvatar TEXT, " +
                "userName TEXT, " +
                "type INTEGER, " +
                " UNIQUE ( eventId, userId, type ) ON CONFLICT REPLACE)");

        // create places table
        db.execSQL("CREATE TABLE places(_id INTEGER PRIMARY KEY AUTOINCREMENT, placeId TEXT NOT NULL, " +
                "placeName TEXT, address TEXT, detail TEXT, category INTEGER, lat DOUBLE, long DOUBLE, " +
                "placeBanner TEXT, creatorId TEXT, createDate LONG, ownerId TEXT, checkInCount INTEGER, " +
                "likeCount INTEGER, commentCount INTEGER, sellStatus INTEGER, " +
                "actionCount INTEGER,  UNIQUE (placeId) ON CONFLICT REPLACE)");

        // create events table
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT NOT NULL, " +
                "eventName TEXT, startDate LONG, finishDate LONG, Detail TEXT, creatorId TEXT, placeId TEXT, " +
                "type INTEGER, category INTEGER, actionScore INTEGER, isLiked INTEGER, likeCount INTEGER, commentCount INTEGER" +
                ", reportCount INTEGER, confirmCount INTEGER, " +
                "checkInCount INTEGER, inviteCount INTEGER, userStatus INTEGER, creatorName TEXT, placeName TEXT, " +
                "placeAddress TEXT, lat DOUBLE, long DOUBLE, " +
                "image1 TEXT, image2 TEXT, image3 TEXT, image4 TEXT, image5 TEXT, banner TEXT,  UNIQUE (eventId) ON CONFLICT REPLACE)");

        // create promotion table
        db.execSQL("CREATE TABLE promotions(_id INTEGER PRIMARY KEY AUTOINCREMENT, promotionId TEXT NOT NULL, promotionName TEXT," +
                " detail TEXT, ownerId TEXT, createDate LONG, startDate LONG, finishDate LONG, privacy INTEGER," +
                " maxCode INTEGER, chargePoint INTEGER, cost INTEGER, code INTEGER, deadline LONG, receivedCode INTEGER," +
                " placeId TEXT, isLiked INTEGER, isReported INTEGER,  UNIQUE (promotionId) ON CONFLICT REPLACE)");

        // create friends table
        db.execSQL("CREATE TABLE friends(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, email TEXT, avatar TEXT," +
                " id TEXT, name TEXT, yearOfBirth INTEGER, gender INTEGER, relationship INTEGER, score INTEGER, " +
                "rank LONG, achievement TEXT, isFriend INTEGER, isFollowing INTEGER,  UNIQUE (uid) ON CONFLICT REPLACE)");

        // create search_suggest table
        db.execSQL("CREATE TABLE search_suggest (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "suggest_text_1 TEXT NOT NULL, UNIQUE (suggest_text_1) ON CONFLICT REPLACE)");
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below VERSION. Any stored version
     * other than 37 drops all eleven tables, the same set onCreate builds, and recreates them
     * empty; a table added to onCreate also needs a DROP here, or the rebuild fails because CREATE
     * TABLE finds it already there.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int version, int newVersion) {
        LogTags.logDebug("after upgrade logic, at version " + version);
        if (version != VERSION) {
            LogTags.logError("Destroying old data during upgrade");
            db.execSQL("DROP TABLE IF EXISTS newsfeeds");
            db.execSQL("DROP TABLE IF EXISTS activityLogs");
            db.execSQL("DROP TABLE IF EXISTS notifications");
            db.execSQL("DROP TABLE IF EXISTS users");
            db.execSQL("DROP TABLE IF EXISTS feed_users");
            db.execSQL("DROP TABLE IF EXISTS places");
            db.execSQL("DROP TABLE IF EXISTS promotions");
            db.execSQL("DROP TABLE IF EXISTS events");
            db.execSQL("DROP TABLE IF EXISTS friends");
            db.execSQL("DROP TABLE IF EXISTS userInEvent");
            db.execSQL("DROP TABLE IF EXISTS search_suggest");
            onCreate(db);
        }
    }

    /**
     * Static so it can run without a helper instance; the boolean from Context.deleteDatabase is
     * only logged, not returned to the caller.
     */
    public static void deleteDatabase(Context context) {
        LogTags.logWarning("Delete database iDi.db");
        if (!context.deleteDatabase("iDi.db")) {
            LogTags.logVerbose("delete database fail");
        } else {
            LogTags.logVerbose("delete database success");
        }
    }

    /**
     * Returns every row of friends as FriendEntity objects carrying only id, avatar and name; an
     * empty table yields an empty list, not null. The entity's id is filled from the uid column,
     * not from the table's id column.
     */
    public final List<FriendEntity> loadFriends() {
        final List<FriendEntity> friendList = new ArrayList<FriendEntity>();

        // Select All Query
        String selectQuery = "SELECT  * FROM friends";

        // Opening may run onCreate or onUpgrade first, so on a fresh install or right after an
        // upgrade this returns an empty list.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Reached only when moveToFirst found a row; each pass reads the current row, and
            // moveToNext returns false after the last one, ending the loop.
            do {
                FriendEntity friend = new FriendEntity();
                friend.id = cursor.getString(cursor.getColumnIndex("uid"));
                friend.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                friend.name = cursor.getString(cursor.getColumnIndex("name"));
                // Adding friend to list
                friendList.add(friend);
            } while (cursor.moveToNext());
        }

        // Releases the cursor's window; the database itself stays open for the helper's other
        // callers.
        cursor.close();

        // return friend list
        return friendList;
    }

}
