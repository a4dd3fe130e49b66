/*
 * Rebuilds this layout's children from a list of places: each call clears the old children, then
 * inflates and binds one PlaceListItemView per entry in list order.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.PlaceEntity;

import java.util.List;

public class ListAssetView extends LinearLayout {

    public ListAssetView(Context context) {
        super(context);
    }


    public ListAssetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @SuppressLint("NewApi")
    public ListAssetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // set list place entity into view.
    public void setPlaceList(List<PlaceEntity> listPlace) {
        // Clearing first makes repeated calls replace the items rather than append; an empty list
        // leaves the view with no children.
        this.removeAllViews();
        final LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (PlaceEntity place : listPlace) {
            // Inflating with attachToRoot false applies this parent's layout params without adding
            // the item, so the addView below adds it exactly once.
            PlaceListItemView item = (PlaceListItemView) li.inflate(R.layout.left_menu_item_list_place, this, false);
            item.bindPlace(place);
            this.addView(item);
        }
    }

}
