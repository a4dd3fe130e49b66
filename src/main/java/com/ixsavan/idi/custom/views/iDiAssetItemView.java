package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixsavan.idi.R;

/**
 * A row of the assets list (a user's own places): the place row of the left menu, made from code.
 */
public class iDiAssetItemView extends PlaceListItemView {

    public iDiAssetItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.left_menu_item_list_place, this, true);
    }
}
