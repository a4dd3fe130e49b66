/*
 * Encodes bitmaps as Base64 JPEG text and converts between milliseconds and a tick count at 10,000
 * ticks per millisecond, offset by a fixed constant.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ImageTimeUtils {
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap gives null rather than an empty string.
        if(bitmap == null)return null;
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, AppConstants.IMAGE_QUALITY, byteArrayOS);
        String encodedImage = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
        try {
            byteArrayOS.close();
        } catch (IOException e1) {
        }
        System.gc();
        return encodedImage;
    }

    public static long toTicks(long millis) {
        // Example: 1 ms gives the constant plus 10,000; ticksToMillis divides back, truncating
        // toward zero, so sub-millisecond ticks are lost.
        long ticks = 621355968000000000L + millis * 10000;
        return ticks;
    }

    public static long ticksToMillis(long ticks) {
        long millis = (ticks - 621355968000000000L) / 10000;
        return millis;
    }

    /**
     * Same formula as ticksToMillis.
     */
    public static long ticksToMillisCopy(long ticks) {
        long millis = (ticks - 621355968000000000L) / 10000;
        return millis;
    }
}
