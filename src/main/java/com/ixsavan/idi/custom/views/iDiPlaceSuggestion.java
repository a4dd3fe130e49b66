/*
 * Hosts a swipeable ViewFlow of place suggestions with a circle indicator, fed by one
 * PlaceSuggestAdapter created in initViews. setResults hands the list to that adapter, reattaches
 * it at page 0 with the indicator, and hides the control when the list is null or empty.
 * Configuration changes and touch listeners are forwarded to the inner ViewFlow.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.SearchResult;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import unnamed.PlaceSuggestAdapter;

/**
 * A control showing list of place suggestions. The list of places is passed in
 * using setResults method.
 * 
 * @note This control internally contains a ViewFlow, so set onTouchListener for
 *        handling swipe event
 */
public class iDiPlaceSuggestion extends FrameLayout
{
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    private PlaceSuggestAdapter adapter;

    public iDiPlaceSuggestion(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public iDiPlaceSuggestion(Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_place_suggestion, this, true);

        flowIndicator = (CircleFlowIndicator) findViewById(R.id.vps_viewflowindic);
        // The indicator is kept always visible; its radius and colours come from resources.
        flowIndicator.setAlwayShow(true);

        viewFlow = (ViewFlow) findViewById(R.id.vps_viewflow);
        adapter = new PlaceSuggestAdapter(getContext());

        flowIndicator.setRadius(getResources().getDimensionPixelSize(R.dimen.idi_suggestion_thump));
        flowIndicator.setFillColor(getResources().getColor(R.color.idi_color_03));
        flowIndicator.setStrokeColor(getResources().getColor(R.color.idi_color_01));
    }

    public final void setResults(List<SearchResult> displayedPlaces)
    {
        // Any exception thrown by the adapter or ViewFlow is caught and discarded, leaving the
        // visibility as it was.
        try
        {
            adapter.setResults(displayedPlaces);
            // Reattaching at index 0 makes each new result set start on its first page.
            viewFlow.setAdapter(adapter, 0);
            viewFlow.setFlowIndicator(flowIndicator);
    
            if (displayedPlaces == null || displayedPlaces.size() == 0)
            {
                setVisibility(View.GONE);
            }
            else
            {
                setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passed on so the ViewFlow can handle the change as well.
        viewFlow.onConfigurationChanged(newConfig);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l)
    {
        // The listener goes to the ViewFlow, not to this frame, so it receives the swipe touches.
        viewFlow.setOnTouchListener(l);
    }
}
