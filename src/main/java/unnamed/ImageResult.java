package unnamed;

import android.graphics.Bitmap;

/**
 * An image loaded by the app's image loader; bitmap is null while the request is on its way.
 */
public final class ImageResult {
    public Bitmap bitmap;
}
