/*
 * Load-more list that adds a loading-indicator layout as a list header, so its progress bar sits
 * above the rows, and starts with the inherited footer hidden. Each constructor does this setup
 * only outside the layout editor's preview, where isInEditMode is true.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;

public class FeedListView extends iDiListviewLoadMore {
    protected RelativeLayout headerLayout;

    public FeedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            this.initFooter(context);
            this.setFooterVisble(View.GONE);
        }
    }

    public FeedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.initFooter(context);
            this.setFooterVisble(View.GONE);
        }
    }

    public FeedListView(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.initFooter(context);
            this.setFooterVisble(View.GONE);
        }
    }

    private void initFooter(Context context) {
        // The null check keeps the header from being added a second time if initFooter runs again.
        if (this.headerLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.headerLayout = (RelativeLayout) inflater.inflate(
                    R.layout.listview_load_more, this, false);
            // Points the inherited loadingBar at the bar inside this header.
            this.loadingBar = (ProgressBar) this.headerLayout.findViewById(R.id.loading);

            this.headerLayout.setVisibility(View.VISIBLE);
            this.addHeaderView(this.headerLayout);
        }
    }

    public void setHeaderVisible(int visible){
        if (this.headerLayout != null){
            this.headerLayout.setVisibility(visible);
        }
    }

    public void setFooterVisble(int visible){
        // footerView comes from the parent and, unlike headerLayout in setHeaderVisible, is not
        // null-checked here.
        this.footerView.setVisibility(visible);
    }
}
