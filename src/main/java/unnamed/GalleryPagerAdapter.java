/*
 * Feeds a ViewPager one zoomable image page per URL in the list it was given. instantiateItem
 * builds a UrlTouchImageView for the URL at that position and adds it to the pager, and
 * destroyItem removes it. setPrimaryItem records the current page's image view in the
 * GalleryViewPager's currentView field.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.ixsavan.idi.custom.views.GaleryWidget.GalleryViewPager;
import com.ixsavan.idi.custom.views.TouchView.UrlTouchImageView;

import java.util.List;

public final class GalleryPagerAdapter extends PagerAdapter {

	private List<String> urls;
	private Context context;

	public GalleryPagerAdapter(final Context context, final List<String> urls) {
		this.urls = urls;
		this.context = context;
	}

	/**
	 * Removes from the caller's own list, since the constructor keeps that reference. getCount
	 * changes at once, but the pager learns of it only through notifyDataSetChanged.
	 */
	public final List<String> removeUrl(final int position) {
		this.urls.remove(position);
		return this.urls;
	}

	@Override
	public final void setPrimaryItem(final ViewGroup container,
			final int position, final Object object) {
		super.setPrimaryItem(container, position, object);
		// The casts assume a GalleryViewPager container and UrlTouchImageView pages. Any other
		// types throw ClassCastException.
		if ((container != null) && (object != null)) {
			((GalleryViewPager) container).currentView = (((UrlTouchImageView) object)
					.getImageView());
		}
	}

	@Override
	public final Object instantiateItem(final View collection, final int position) {

		final UrlTouchImageView view = new UrlTouchImageView(this.context);
		view.setUrl(urls.get(position));
		// -1 is MATCH_PARENT for both width and height.
		view.setLayoutParams(new Gallery.LayoutParams(-1, -1));

		((ViewPager) collection).addView(view, 0);

		return view;
	}

	@Override
	public final void destroyItem(final View container, final int position,
			final Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public final int getCount() {
		return this.urls.size();
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {

		// Each page view is its own key object, since instantiateItem returns the view it added.
		return view.equals(object);
	}
}
