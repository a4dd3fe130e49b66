/*
 * PagerAdapter that inflates one page per image URL and chooses the page layout by position. The
 * image goes into the page's R.id.image_feed view, and the page is added to the ViewPager;
 * destroyItem removes it again. setImageUrls only replaces the URL copy without notifying the
 * pager. Because getItemPosition returns POSITION_NONE, a later notifyDataSetChanged rebuilds
 * every page instead of keeping old ones.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiSquareImageView;

import java.util.ArrayList;
import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter
{
    private List<String>         imageUrls;
    private Context             context;

    public ImagePagerAdapter(final Context context)
    {
        super();
        this.context = context;
        imageUrls = new ArrayList<String>();
    }

    public final void setImageUrls(final List<String> urls)
    {
        if(imageUrls == null)
            imageUrls = new ArrayList<String>();
        imageUrls.clear();
        // The URLs are copied into this adapter's own list, so later changes to the caller's list
        // are not seen.
        imageUrls.addAll(urls);
    }
    
    @Override
    public final int getCount()
    {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object)
    {
        // The cast here and in destroyItem means each page's root view must be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public final Object instantiateItem(final ViewGroup container,
            final int position)
    {
        View viewLayout;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With 3 URLs, positions 0, 1 and 2 use the first, middle and last layouts. With 2 URLs
        // they use first and last. A single URL uses the item_image_pager_none layout.
        if (position == 0)//first item
        {
            if (getCount() == 1)
                viewLayout = inflater.inflate(R.layout.item_image_pager_none,
                        container, false);
            else
                viewLayout = inflater.inflate(R.layout.item_image_pager_first,
                        container, false);
        }
        else if(position < imageUrls.size()-1)
            viewLayout = inflater.inflate(R.layout.item_image_pager_feed,
                    container, false);
        else
            viewLayout = inflater.inflate(R.layout.item_image_pager_last,
                    container, false);
        iDiSquareImageView imgDisplay = (iDiSquareImageView) viewLayout
                .findViewById(R.id.image_feed);
        imgDisplay.loadImage(imageUrls.get(position), 4);
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    @Override
    public final int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public final void destroyItem(final ViewGroup container,
            final int position, final Object object)
    {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
