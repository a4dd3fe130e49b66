/*
 * Opens the image viewer for its FeedItemImage only on a confirmed single tap, so a double tap
 * does not open it. It returns false, leaving the event unconsumed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixsavan.idi.custom.views.FeedItemImage;

public final class ImageTapListener extends GestureDetector.SimpleOnGestureListener {

	final FeedItemImage image;

	public ImageTapListener(final FeedItemImage image) {
		super();
		this.image = image;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		FeedItemImage.openImageViewerFor(image);
		return false;
	}
}
