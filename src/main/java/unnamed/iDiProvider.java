/*
 * Serves the app's local tables through content URIs. A URI is matched to a route, whose table and
 * conditions drive every call: query, update and delete turn the route into a table-qualified
 * WHERE clause, AND the caller's selection after it and put the route's values ahead of the
 * caller's arguments, while insert takes only the table. Cursors register for notification on the
 * URI they were read from and every write notifies the URI it was given, so observers of that URI
 * read again after a change.
 */
package unnamed;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ContentProvider (authority com.ixsavan.idi) over the tables of DatabaseHelper. Each
 * URI the contracts build names a table, and its '*' segments the columns that pick rows; lists
 * of feeds, activity logs and notifications are read joined with the place, event and promotion
 * rows their projections name. Queries watch their URI, and every change notifies its URI.
 */
public class iDiProvider extends ContentProvider {

    /**
     * Per match code: the path, the table, then one condition per '*' segment in path order
     * ("column"), or a fixed one ("column=value"). More specific paths come first, because
     * UriMatcher takes the first child that fits a segment.
     */
    private static final String[][] routes = {
            {"newsfeeds/primaryUser/*", "newsfeeds", "primaryId"},
            {"newsfeeds/secondUser/*", "newsfeeds", "secondId"},
            {"newsfeeds/feed_users/*", "newsfeeds", "uid"},
            {"newsfeeds/*", "newsfeeds", "feedId"},
            {"newsfeeds", "newsfeeds"},
            {"activityLogs/activityPrimaryUser/*", "activityLogs", "primaryId"},
            {"activityLogs/activitySecondUser/*", "activityLogs", "secondId"},
            {"activityLogs/feed_users/*", "activityLogs", "uid"},
            {"activityLogs/delete/*", "activityLogs", "feedId"},
            {"activityLogs/*", "activityLogs", "feedId"},
            {"activityLogs", "activityLogs"},
            {"notifications/full", "notifications"},
            {"notifications/delete/add_friend/*", "notifications", "actionName=add_friend", "objectId"},
            {"notifications/delete/item/*", "notifications", "notificationId"},
            {"notifications/*", "notifications", "notificationId"},
            {"notifications", "notifications"},
            {"users/*", "users", "userId"},
            {"users", "users"},
            {"feed_users/*/*", "feed_users", "userId", "feedId"},
            {"feed_users", "feed_users"},
            {"userInEvent/2/*", "userInEvent", "type=2", "eventId"},
            {"userInEvent/*/*/*", "userInEvent", "eventId", "userId", "type"},
            {"userInEvent/*/*", "userInEvent", "eventId", "type"},
            {"userInEvent", "userInEvent"},
            {"places/*", "places", "placeId"},
            {"places", "places"},
            {"events/*", "events", "eventId"},
            {"events", "events"},
            {"promotions/*", "promotions", "promotionId"},
            {"promotions", "promotions"},
            {"friends/type/friend", "friends", "isFriend=1"},
            {"friends/*", "friends", "uid"},
            {"friends", "friends"},
            {SearchManager.SUGGEST_URI_PATH_QUERY + "/*", "search_suggest"},
            {SearchManager.SUGGEST_URI_PATH_QUERY, "search_suggest"},
    };

    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < routes.length; i++) {
            // A route's index in routes is its match code, which route() uses to read the route
            // back as routes[code].
            matcher.addURI(ProviderUris.contentUri.getAuthority(), routes[i][0], i);
        }
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        // One helper serves every call; each query or write asks it for the database again.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String[] route = route(uri);
        String table = route[1];
        List<String> args = new ArrayList<String>();
        String where;
        // Suggestion rows are read with a fixed projection that also exposes the text as the query
        // column, whatever projection the caller gave.
        if (table.equals("search_suggest")) {
            // Search suggestions: the typed text (last segment) as a prefix of the stored ones.
            projection = new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_TEXT_1 + " AS " + SearchManager.SUGGEST_COLUMN_QUERY};
            where = null;
            // With no text segment after the suggestion path, no condition is added and every
            // stored suggestion comes back; a last segment of "caf" becomes the pattern "caf%".
            if (uri.getPathSegments().size() > 1) {
                where = SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ?";
                args.add(uri.getLastPathSegment() + "%");
            }
        } else {
            where = where(uri, route, args);
        }
        String from = table;
        // LEFT JOIN keeps feed, log and notification rows that have no matching place, event or
        // promotion, with those columns null.
        if (table.equals("newsfeeds") || table.equals("activityLogs") || table.equals("notifications")) {
            from = table + " LEFT JOIN places ON " + table + ".placeId = places.placeId"
                    + " LEFT JOIN events ON " + table + ".eventId = events.eventId"
                    + " LEFT JOIN promotions ON " + table + ".promotionId = promotions.promotionId";
        }
        // The route's conditions come first and the caller's selection follows, matching withArgs,
        // which puts the route's values before selectionArgs.
        Cursor cursor = helper.getReadableDatabase().query(from, projection,
                and(where, selection), withArgs(args, selectionArgs), null, null, sortOrder);
        // Observers of this URI are told when a write calls notifyChange on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the route's table is used; values in the URI's '*' segments are not written into
        // the row, so the row comes from values alone.
        String[] route = route(uri);
        // Each table's UNIQUE ... ON CONFLICT REPLACE makes a row with a known key replace the
        // old one.
        long id = helper.getWritableDatabase().insert(route[1], null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] route = route(uri);
        List<String> args = new ArrayList<String>();
        // The route's conditions narrow the write, so a URI such as .../places/p1 touches only the
        // row whose placeId is p1, even with no selection.
        String where = and(where(uri, route, args), selection);
        int count = helper.getWritableDatabase().update(route[1], values, where, withArgs(args, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] route = route(uri);
        List<String> args = new ArrayList<String>();
        String where = and(where(uri, route, args), selection);
        int count = helper.getWritableDatabase().delete(route[1], where, withArgs(args, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static String[] route(Uri uri) {
        // Any URI outside routes, including another authority, makes query, insert, update and
        // delete throw.
        int code = matcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return routes[code];
    }

    /**
     * The conditions of a route, table-qualified, with their values in args: a '*' segment's
     * value for a bare column, the given value for "column=value".
     */
    private static String where(Uri uri, String[] route, List<String> args) {
        String[] path = route[0].split("/");
        List<String> segments = uri.getPathSegments();
        int segment = 0;
        List<String> conditions = new ArrayList<String>();
        for (int i = 2; i < route.length; i++) {
            String[] condition = route[i].split("=");
            if (condition.length == 2) {
                args.add(condition[1]);
            } else {
                // Fixed conditions do not move the segment cursor; each bare column takes the next
                // '*' position at or after it, and the URI segment at that position is its value.
                while (!path[segment].equals("*")) {
                    segment++;
                }
                args.add(segments.get(segment++));
            }
            // Columns are qualified with the table because the joined places, events and
            // promotions share names such as placeId.
            conditions.add(route[1] + "." + condition[0] + " = ?");
        }
        return conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
    }

    private static String and(String where, String selection) {
        if (TextUtils.isEmpty(selection)) {
            return where;
        }
        // The caller's selection is wrapped in parentheses, so an OR inside it cannot widen the
        // route's conditions: "a = ? AND (b = ? OR c = ?)".
        return where == null ? selection : where + " AND (" + selection + ")";
    }

    private static String[] withArgs(List<String> args, String[] selectionArgs) {
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        // null rather than an empty array is passed when there are no arguments at all.
        return args.isEmpty() ? null : args.toArray(new String[args.size()]);
    }
}
