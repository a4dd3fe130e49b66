package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, while expanded, measures itself to the full height of all
 * its items instead of the height of a single row. Expanded is the default;
 * call setExpanded(false) for the normal GridView measuring.
 */
public class CategoryGridView extends GridView {

   
    public CategoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryGridView(Context context) {
        super(context);
    }

    public CategoryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private boolean expanded = true;
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Callback method to be invoked when the grid should be measured in order
     * to determine the size of the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // measure with an effectively unbounded height so all rows fit
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            android.view.ViewGroup.LayoutParams params = getLayoutParams();
            // Storing the measured height keeps the full height on later passes. The view needs
            // layout params, so it must already have a parent.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        
    }
}
