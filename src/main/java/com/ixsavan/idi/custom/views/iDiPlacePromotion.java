/*
 * Shows one promotion's title and its start-to-end date as relative text, hiding itself when given
 * none. setOnClickListener only stores the listener; bind applies it to the inner promotion view,
 * so it must be set before bind to take effect.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.PromotionInfo;

import unnamed.CommonUtils;

public class iDiPlacePromotion extends RelativeLayout
{
    private iDiTextView nameText;
    private iDiTextView timeText;

    public View.OnClickListener clickListener;

    public iDiPlacePromotion(Context context)
    {
        super(context);
        initViews();
    }

    public iDiPlacePromotion(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    public iDiPlacePromotion(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_place_promotion, this, true);

        nameText = (iDiTextView) findViewById(R.id.tv_place_detail_promotion_name);
        timeText = (iDiTextView) findViewById(R.id.tv_place_detail_promotion_time);
    }

    public final void bind(PromotionInfo entity)
    {
        // A null promotion hides the whole view.
        if (entity == null)
            this.setVisibility(GONE);
        else
        {
            this.setVisibility(VISIBLE);
            nameText.setText(entity.title);

            String formatRelativeDate = CommonUtils.formatRelativeDate(entity.startDate, entity.endDate);

            timeText.setText(formatRelativeDate);

            // Reapplied on each non-null bind, so a listener stored later only takes hold on the
            // next bind.
            findViewById(R.id.view_place_promotion).setOnClickListener(clickListener);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        // Not passed to super, so this view itself never gets the listener.
        clickListener = listener;
    }
}
