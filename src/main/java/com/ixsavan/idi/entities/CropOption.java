/*
 * Holds a display title, an icon and an Intent, grouping what is shown for one option with what it
 * launches.
 */
package com.ixsavan.idi.entities;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {

    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
