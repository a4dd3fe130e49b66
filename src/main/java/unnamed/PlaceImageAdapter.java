/*
 * Backs a grid of square image tiles from a list of image entries. When hasAddButton is set, index
 * 0 is reserved and new images go after it. getView loads each tile's image by id and attaches the
 * shared click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsavan.idi.custom.views.iDiSquareImageView;
import com.ixsavan.idi.entities.PlaceImageInfo;

import java.util.ArrayList;
import java.util.List;

public final class PlaceImageAdapter extends BaseAdapter {

	Context context;
	List<PlaceImageInfo> images;
	public boolean hasAddButton;
	public View.OnClickListener clickListener;
	
	public PlaceImageAdapter(Context context) {
		super();
		this.context = context;
		images = new ArrayList<PlaceImageInfo>();
	}
	
	public final void clear() {
		images.clear();
		hasAddButton = false;
		notifyDataSetChanged();
	}
	
	public final void setHasAddButton(boolean hasButton) {
		hasAddButton = hasButton;
	}
	
	public final void addImage(String id) {
		// Example: with the button set and six entries, 6 - 1 = 5, so the last entry is dropped
		// before the new one is inserted at index 1, leaving six entries.
		if (images.size() - (hasAddButton ? 1 : 0) == 5) {
			images.remove(images.size()-1);
		}
		PlaceImageInfo info = new PlaceImageInfo();
		info.imageId = id;
		// Neither addImage nor addImages calls notifyDataSetChanged, so the caller must call it to
		// show the change.
		images.add((hasAddButton ? 1 : 0), info);
	}
	
	public final void addImages(List<PlaceImageInfo> list) {
		if (list != null) {
			images.addAll(list);
		}
	}
	
	public final boolean hasImages() {
		// With the reserved slot, a single entry does not count as having images.
		return getCount() > (hasAddButton ? 1 : 0);
	}
	
	@Override
	public final int getCount() {
		return images == null ? 0 : images.size();
	}
	
	private PlaceImageInfo getImage(int position) {
		PlaceImageInfo info = images == null || images.size() <= position || position < 0 ? null : images.get(position);
		return info;
	}

	@Override
	public final Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PlaceImageViewHolder holder = new PlaceImageViewHolder(this);
		// Only a fresh view gets the new holder as its tag; a recycled view reuses the holder
		// stored on it.
		if (convertView == null) {
			convertView = new iDiSquareImageView(context);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			((iDiSquareImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageView = (iDiSquareImageView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (PlaceImageViewHolder) convertView.getTag();
		}
		
		PlaceImageInfo info = getImage(position);
		holder.imageView.loadImage(info.imageId, 0);
		// The listener is reapplied on every bind, so setClickListener takes effect on each tile
		// the next time it is drawn.
		holder.imageView.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	public final void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
		
	}

}
