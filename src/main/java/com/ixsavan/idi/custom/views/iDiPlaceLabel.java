/*
 * Lays out a place's labels in two rows of label views, or shows a default title when the list is
 * null or empty. Labels marked mine and not checked are skipped; the first row takes half the rest
 * plus one and the second row takes the remainder.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.LabelEntity;

import java.util.ArrayList;
import java.util.List;

public class iDiPlaceLabel extends LinearLayout
{
    LinearLayout labelContainer;
    LinearLayout firstRowLayout;
    LinearLayout secondRowLayout;

    iDiTextView defaultTitle;

    public iDiPlaceLabel(Context context)
    {
        super(context);
        initViews();
    }

    @SuppressLint("NewApi")
    public iDiPlaceLabel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    public iDiPlaceLabel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_place_label, this, true);
        labelContainer = (LinearLayout) findViewById(R.id.vpl_label);
        firstRowLayout = (LinearLayout) findViewById(R.id.vpl_label_list_1);
        secondRowLayout = (LinearLayout) findViewById(R.id.vpl_label_list_2);

        defaultTitle = (iDiTextView) findViewById(R.id.vpl_default_title);
    }

    public final void setLabels(final List<LabelEntity> labels)
    {
        // Both rows are cleared first so each call replaces the previous labels.
        firstRowLayout.removeAllViews();
        secondRowLayout.removeAllViews();

        if (labels == null || labels.size() == 0)
        {
            defaultTitle.setVisibility(View.VISIBLE);

            return;
        }

        defaultTitle.setVisibility(View.GONE);

        List<LabelEntity> displayValue = new ArrayList<LabelEntity>();

        for (LabelEntity label : labels)
        {
            // Keeps every label that is not mine, and mine ones only when checked.
            if (!label.mine || label.checked)
                displayValue.add(label);
        }

        // If everything was filtered out, the rows stay empty and the default title stays hidden.
        if (displayValue.size() == 0)
            return;

        // The first row gets size/2 + 1 items: 5 labels split 3 and 2, 4 split 3 and 1, 1 goes 1
        // and 0; since the list is non-empty this never passes its size.
        for (int i = 0; i < displayValue.size() / 2 + 1; i++)
        {
            iDiLabelView labelEntityView = new iDiLabelView(getContext());
            labelEntityView.bind(displayValue.get(i));

            firstRowLayout.addView(labelEntityView);
        }

        for (int i = displayValue.size() / 2 + 1; i < displayValue.size(); i++)
        {
            iDiLabelView labelEntityView = new iDiLabelView(getContext());
            labelEntityView.bind(displayValue.get(i));

            secondRowLayout.addView(labelEntityView);
        }
    }

    /**
     * Clicks are taken by the label container, not by this view.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        labelContainer.setOnClickListener(listener);
    }
}
