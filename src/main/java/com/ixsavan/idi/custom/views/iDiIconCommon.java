/*
 * A RelativeLayout that inflates user_avatar and shows an icon together with three frame views and
 * a vertical line. The attribute constructor reads a bound drawable, a frame background and the
 * line visibility from the iDiUserAvatar styleable. The setters change the same fields and request
 * a layout, and onLayout copies the fields onto the child views.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;

import unnamed.Styleables;

public class iDiIconCommon extends RelativeLayout {
    protected PlaceIconImageView iconView;
    protected View verticalLine;
    protected View frame1, frame2, frame3;

    public iDiIconCommon(Context context) {
        // Leaves visibleLineVertical at 0, which is View.VISIBLE, whereas the attribute
        // constructor defaults it to GONE.
        super(context);
        initViews();
    }

    public iDiIconCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0, 1 and 2 are positions within Styleables.iDiUserAvatar. The TypedArray is
        // recycled in finally even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.iDiUserAvatar, 0, 0);
        try {
            boundDrawable = a.getDrawable(0);
            backgroundFrame = a.getDrawable(1);
            visibleLineVertical = a.getInteger(2, View.GONE);
        } finally {
            a.recycle();
        }
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_avatar, this, true);

        iconView = (PlaceIconImageView) findViewById(R.id.iv_avatar);

        verticalLine = findViewById(R.id.line_vertical);
        frame1 = findViewById(R.id.frame_1);
        frame2 = findViewById(R.id.frame_2);
        frame3 = findViewById(R.id.frame_3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // Backgrounds are applied on each layout pass, not in the setters, which ask for one.
        if (boundDrawable != null) {
            // The bound drawable goes on frame3, and frame1 and frame2 share the frame background.
            // A null field leaves the current background in place, so setting null does not clear
            // it.
            frame3.setBackgroundDrawable(boundDrawable);
        }
        if (backgroundFrame != null) {
            frame1.setBackgroundDrawable(backgroundFrame);
            frame2.setBackgroundDrawable(backgroundFrame);
        }

        if (verticalLine != null) {
            verticalLine.setVisibility(visibleLineVertical);
        }
    }

    private int visibleLineVertical;

    public int getVisibleLineVertical() {
        return visibleLineVertical;
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibleLineVertical(int visibleLineVertical) {
        this.visibleLineVertical = visibleLineVertical;
        requestLayout();
    }

    private Drawable boundDrawable;

    public Drawable getBoundDrawable() {
        return boundDrawable;
    }

    public void setBoundDrawable(Drawable boundDrawable) {
        this.boundDrawable = boundDrawable;
        requestLayout();
    }

    private Drawable backgroundFrame;

    public Drawable getBackgroundFrame() {
        return backgroundFrame;
    }

    public void setBackgroundFrame(Drawable backgroundFrame) {
        this.backgroundFrame = backgroundFrame;
        requestLayout();
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconResource(int id) {
        // A resource that fails to load leaves the icon unchanged, because the exception is
        // dropped.
        try {
            setIconDrawable(getResources().getDrawable(id));
        } catch (Exception e) {
        }
    }
}
