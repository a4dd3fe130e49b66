/*
 * Keeps a list of ImageEntity that addImage prepends to, addImages appends to and clearImages
 * empties. Each change calls notifyDataSetChanged so the grid redraws. getView fills a reused or
 * new square view with the image at that position.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsavan.idi.custom.views.iDiSquareImageView;
import com.ixsavan.idi.entities.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of the images of an image list screen, in the order of its items: a new
 * upload first, then the pages as they arrive.
 */
public final class ImageAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ImageEntity> images = new ArrayList<ImageEntity>();

    public ImageAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void addImage(ImageEntity image) {
        // Index 0 puts the newest upload ahead of earlier pages: [a, b] plus c gives [c, a, b].
        images.add(0, image);
        notifyDataSetChanged();
    }

    public final void addImages(List<ImageEntity> list) {
        images.addAll(list);
        notifyDataSetChanged();
    }

    public final void clearImages() {
        images.clear();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return images.size();
    }

    @Override
    public final Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions stand in as ids, so an item's id shifts by one after each addImage.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled views having been made by this method.
        iDiSquareImageView imageView = (iDiSquareImageView) convertView;
        if (imageView == null) {
            imageView = new iDiSquareImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.loadImage(images.get(position).imageId, 0);
        return imageView;
    }
}
