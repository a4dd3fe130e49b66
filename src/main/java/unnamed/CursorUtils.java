package unnamed;

import android.database.Cursor;

/**
 * Cursor reading helpers.
 */
public final class CursorUtils {

    /** The value of the named column in the cursor's current row. */
    public static String getStringValue(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
