/*
 * A label whose children are inflated on the first bind and which stays invisible until a delayed
 * check after measuring finds that the text fits. bind sets the text, picks the checked or
 * unchecked colors and arrow, then hides the view. Each onMeasure posts a check 100 ms later that
 * shows the view when its width covers the text width plus padding.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.LabelEntity;

@SuppressLint("DrawAllocation")
public class iDiLabelView extends LinearLayout {

    iDiTextView textView;
    ImageView arrowView;

    public iDiLabelView(Context context) {
        super(context);
    }

    public iDiLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public iDiLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates view_label into this view on the first call. Children exist only after the first bind.
     */
    public final void bind(final LabelEntity l) {
        if (textView == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_label, this, true);

            textView = (iDiTextView) findViewById(R.id.vl_label);
            arrowView = (ImageView) findViewById(R.id.vl_arrow);
        }

        textView.setText(l.name);

        // set text, text background and arrow image color
        if (l.checked) {
            textView.setTextColor(getResources().getColor(R.color.idi_color_01));
            textView.setBackgroundResource(R.color.idi_color_03);
            arrowView.setImageResource(R.drawable.tag_green);
        } else {
            textView.setTextColor(getResources().getColor(R.color.idi_color_25));
            textView.setBackgroundResource(R.color.idi_color_13);
            arrowView.setImageResource(R.drawable.tag_grey);
        }

        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A new Handler is made on each measure pass, so every pass queues its own check, and the
        // check never hides the view again. Example: text 90 px plus padding 24 px is 114, which
        // fits a width of 120, so the view becomes visible.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getWidth() >= textView.getPaint().measureText(textView.getText().toString())
                        + getPaddingWidth()) {
                    setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    /**
     * Static, so one value is shared by all label views. 0 means not yet computed, so a sum of
     * zero is recomputed on every call.
     */
    static int paddingWidthCache;

    public int getPaddingWidth() {
        if (paddingWidthCache == 0) {
            paddingWidthCache = (int) (getResources().getDimension(R.dimen.idi_padding_1) * 2 + getResources().getDimension(
                    R.dimen.idi_padding_7));
        }
        return paddingWidthCache;
    }
}
