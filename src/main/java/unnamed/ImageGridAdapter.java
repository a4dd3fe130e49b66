/*
 * Grid adapter that shows one square, center-cropped image per URL. Each image view carries an
 * ImageViewHolder tag so recycled cells are reused, and every cell gets the same
 * itemClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsavan.idi.custom.views.iDiSquareImageView;

import java.util.List;

public final class ImageGridAdapter extends BaseAdapter {
    Context context;
    List<String> urls;
    public View.OnClickListener itemClickListener;

    public ImageGridAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }
    
    @Override
    public final int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public final Object getItem(final int position) {
        return getUrl(position);
    }
    
    private String getUrl(final int position) {
        // Returns null when the list is missing or the position is out of range, for example
        // position 5 with 5 URLs.
        return urls != null && urls.size() > position && position >= 0 ? urls.get(position) : null;
    }

    @Override
    public final long getItemId(final int position) {
        // All items share id 0.
        return 0;
    }

    @Override
    public final View getView(final int index, final View view, final ViewGroup vg) {
        // A fresh holder is made on each call but is swapped for the tagged one when a view is
        // recycled.
        ImageViewHolder holder = new ImageViewHolder(this);
        if (view == null) {
            iDiSquareImageView imageView = new iDiSquareImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
            		ViewGroup.LayoutParams.MATCH_PARENT,
            		ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imageView = imageView;
            imageView.setTag(holder);
        } else {
            holder = (ImageViewHolder)view.getTag();
        }
        holder.imageView.loadImage(getUrl(index), 0);
        holder.imageView.setOnClickListener(itemClickListener);
        return holder.imageView;
    }
}
