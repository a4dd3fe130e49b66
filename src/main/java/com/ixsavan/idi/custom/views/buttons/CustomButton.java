package com.ixsavan.idi.custom.views.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavan.idi.custom.views.iDiTextView;

import unnamed.CommonUtils;

/**
 * Base class for a custom button 
 */
public abstract class CustomButton extends iDiTextView implements View.OnClickListener  {
    /**
     * Shared state written by the subclasses. Their requests and dialogs are built from id, type
     * and count.
     */
    protected int count;
    protected String id;
    protected int type;
    
    protected String feedId;
    protected String feedUId;

    
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Applies the text style and sets the drawable as left icon
     * @param iconDrawable
     * @param styleId
     */
    public final void setIconStyle(Drawable iconDrawable, int styleId) {
    	setTextAppearance(getContext(), styleId);
    	// Converts the 5 dp gap to pixels for the current screen density.
    	setCompoundDrawablePadding((int) CommonUtils.dpToPx(5, getContext()));
    	// setCompoundDrawables draws with the drawable's existing bounds, so callers pass an icon
    	// that resizeIcon has already sized.
    	setCompoundDrawables(iconDrawable, null, null, null);
    }

    /**
     * Resizes the icon to 16 dp
     * @param drawable: Resource that is going to be resized
     * @return
     */
    protected final Drawable resizeIcon(Drawable drawable) {
    	return CommonUtils.setDrawableSizeDp(drawable, 16, getContext());
    }

    /**
     * this method should be overridden in child classes
     */
    public void onActivated() {
    	
    };

    /**
     * Set feed id 
     */
    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
    
    /**
     * Set feed Uid 
     */
    public void setFeedUId(String feedUId) {
        this.feedUId = feedUId;
    }
    
    /**
     * Saves the count and id and shows the count
     */
    public final void setCountAndId(int count, String id) {
        this.count = count;
        this.id = id;
    	// Appending to "" turns the int into its decimal text, e.g. 12 shows as "12".
    	setText(count + "");
        
    }

}
