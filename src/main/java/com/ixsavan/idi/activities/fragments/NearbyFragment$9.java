/*
 * Scroll listener that turns the list's scroll position into a vertical offset for the category
 * grid, and translates the grid only when that offset changes. lastScrollY and gridOffset live on
 * the fragment and are shared with the animation listeners.
 */
package com.ixsavan.idi.activities.fragments;

import android.os.Build;

import com.ixsavan.idi.R;

import unnamed.CommonUtils;
import unnamed.ScrollListener;

final class NearbyFragment$9
    implements ScrollListener
{

    final NearbyFragment fragment;

    NearbyFragment$9(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    // Moves the category grid with the list, limited to its own height
    @Override
    public final void onScroll()
    {
        int scrollY = fragment.scrollView.getScroll().getScrollY();
        if (fragment.lastScrollY != scrollY)
        {
            // If categoryHeight is still zero, the heights and mapTopOffset are loaded with the
            // same dimensions and SDK split as onCreateView.
            if (fragment.categoryHeight == 0)
            {
                fragment.mapViewHeight = (int)fragment.getActivity().getResources().getDimension(R.dimen.map_view_height);
                fragment.categoryHeight = (int)fragment.getActivity().getResources().getDimension(R.dimen.place_category_height);
                if (Build.VERSION.SDK_INT <= 11)
                {
                    fragment.mapTopOffset = 0;
                } else
                {
                    fragment.mapTopOffset = fragment.mapViewHeight;
                }
            }
            if (fragment.categoryGrid != null)
            {
                int offset = fragment.mapTopOffset - scrollY;
                // On older SDKs mapTopOffset is zero, so the map height is added back and the
                // result capped at zero; e.g. map 400 and scrollY 100 give 300, capped to 0.
                if (fragment.mapTopOffset == 0)
                {
                    offset += fragment.mapViewHeight;
                    if (offset > 0)
                    {
                        offset = 0;
                    }
                }
                // Past the grid's height the offset is clamped, then moved by the scroll delta so
                // the grid slides in going up and out going down; e.g. category 150, gridOffset
                // -150, lastScrollY 900, scrollY 860 gives -110.
                if (offset < -fragment.categoryHeight)
                {
                    offset = -fragment.categoryHeight;
                    if (fragment.lastScrollY > scrollY)
                    {
                        offset = (fragment.gridOffset + fragment.lastScrollY) - scrollY;
                        if (offset > 0)
                        {
                            offset = 0;
                        }
                    } else
                    if (fragment.lastScrollY < scrollY)
                    {
                        offset = (fragment.gridOffset + fragment.lastScrollY) - scrollY;
                        if (offset < -fragment.categoryHeight)
                        {
                            offset = -fragment.categoryHeight;
                        }
                    }
                }
                boolean moveGrid;
                // While scrolling up past the map top, a grid already at offset zero is left where
                // it is.
                if (fragment.lastScrollY > scrollY && fragment.mapTopOffset - scrollY < 0)
                {
                    if (fragment.gridOffset != 0)
                    {
                        moveGrid = true;
                    } else
                    {
                        moveGrid = false;
                    }
                } else
                {
                    moveGrid = true;
                }
                if (moveGrid && offset != fragment.gridOffset)
                {
                    fragment.gridOffset = offset;
                    CommonUtils.translateView(fragment.gridOffset, fragment.categoryGrid);
                }
            }
            fragment.lastScrollY = fragment.scrollView.getScroll().getScrollY();
        }
    }
}
