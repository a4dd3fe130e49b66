/*
 * Abstract frame for banners. The constructor inflates the layout that the subclass names through
 * getLayoutResource and binds the shared place, carousel and indicator views. It also stores a
 * static bannerHeight computed from measured sizes. setImage, setImages and addImage feed a
 * PlaceImageAdapter, reattach it to the ViewFlow, then resync the circle indicator. Subclasses
 * bind likeIcon and likeCountText, which setLiked and setLikeCount then update.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.PlaceImageInfo;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import unnamed.CommonUtils;
import unnamed.PlaceImageAdapter;

public abstract class BaseBanner extends FrameLayout implements
        View.OnClickListener {

    protected iDiTextView placeNameText, placeAddressText;

    protected PlaceIconRoundedImageView avatarImage;
    protected CircleFlowIndicator flowIndicator;
    protected ViewFlow viewFlow;
    protected RelativeLayout openListButton;
    protected ImageView defaultImage;
    protected PlaceImageAdapter adapter;

    protected ImageView likeIcon;
    protected iDiTextView likeCountText;

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutResource runs from this constructor, before any subclass field initialisers, so
        // implementations must return a value that does not depend on instance state.
        LayoutInflater.from(getContext()).inflate(getLayoutResource(), this,
                true);

        placeNameText = (iDiTextView) findViewById(R.id.tv_place_detail_name);
        placeAddressText = (iDiTextView) findViewById(R.id.tv_place_detail_address);
        avatarImage = (PlaceIconRoundedImageView) findViewById(R.id.iv_place_detail_avatar);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.vpb_viewflowindic);
        openListButton = (RelativeLayout) findViewById(R.id.open_list_image);
        flowIndicator.setAlwayShow(true);

        viewFlow = (ViewFlow) findViewById(R.id.vpb_viewflow);
        // The carousel is forced into a square whose side equals the screen width.
        viewFlow.setLayoutParams(new LayoutParams(CommonUtils
                .getScreenWidth(), CommonUtils.getScreenWidth()));
        adapter = new PlaceImageAdapter(getContext());

        flowIndicator.setRadius(getResources().getDimensionPixelSize(
                R.dimen.idi_suggestion_thump));
        flowIndicator.setFillColor(0xFF0CA092);
        flowIndicator.setStrokeColor(0xFFFFFFFF);

        defaultImage = (ImageView) findViewById(R.id.vpb_banner_default);

        // The open-list button is optional: a layout without open_list_image gets null here and no
        // listener.
        if (openListButton != null) {
            openListButton.setOnClickListener(this);
        }
        final RelativeLayout infoLayout = (RelativeLayout) findViewById(R.id.info);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured heights are natural content
        // sizes taken before any real layout.
        infoLayout.measure(0, 0);
        if (defaultImage != null) {
            defaultImage.measure(0, 0);
            // bannerHeight is the default image height plus the bottom margin, minus the info
            // height, plus padding. The field is static, so every new banner whose layout has a
            // default image overwrites the value for all instances.
            bannerHeight = defaultImage.getMeasuredHeight()
                    + getResources().getDimensionPixelSize(
                            R.dimen.view_place_banner_image_view_margin_bottom)
                    - infoLayout.getMeasuredHeight()
                    + getResources().getDimensionPixelSize(
                            R.dimen.idi_padding_1);
        }

    }

    public static int bannerHeight;

    /**
     * Clearing first leaves at most one image. A null url leaves the adapter empty with no add
     * button. imageClickListener is read at call time, so it must be set beforehand. Any exception
     * in this block is swallowed silently.
     */
    public final void setImage(String url) {
        adapter.clear();
        try {
            if (url != null) {
                adapter.addImage(url);
                adapter.setHasAddButton(true);
            } else {
                adapter.setHasAddButton(false);
            }
            adapter.setClickListener(imageClickListener);
            viewFlow.setAdapter(adapter, 0);

            refreshFlow();
        } catch (Exception ex) {
        }
    }

    /**
     * Appends to whatever the adapter already holds. The default image shows only when the total
     * count is 0, and this method needs defaultImage to exist in the layout.
     */
    public final void setImages(List<PlaceImageInfo> images) {
        adapter.addImages(images);
        viewFlow.setAdapter(adapter);

        refreshFlow();
        if (adapter.getCount() == 0) {
            defaultImage.setVisibility(View.VISIBLE);
        } else {
            defaultImage.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one image without touching the default image's visibility.
     */
    public final void addImage(String url) {
        adapter.addImage(url);
        viewFlow.setAdapter(adapter);

        refreshFlow();
    }

    /**
     * Called after every adapter change so the indicator is reattached and redrawn for the new
     * page count.
     */
    private void refreshFlow() {
        viewFlow.setFlowIndicator(flowIndicator);
        flowIndicator.requestLayout();
        flowIndicator.invalidate();
    }

    public final boolean hasImages() {
        // Returns false when there is no adapter.
        return adapter != null ? adapter.hasImages() : false;
    }

    protected View.OnClickListener imageClickListener;

    public void setImageClickListener(View.OnClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * Shared by subclasses; the icon id is forwarded to loadIcon together with the fixed second
     * argument 3.
     */
    public final void setPlaceInfo(String name, String address, int iconId) {
        placeNameText.setText(name);
        placeAddressText.setText(address);
        avatarImage.loadIcon(iconId, 3);
    }

    public abstract int getLayoutResource();

    public void setLiked(boolean liked) {
        likeIcon.setBackgroundResource(liked ? R.drawable.idi_ic_like_light
                : R.drawable.idi_ic_like);
    }

    public void setLikeCount(int count) {
        likeCountText.setText(String.valueOf(count));
    }

    /**
     * Empty by default; subclasses dispatch clicks by view id and call super first.
     */
    @Override
    public void onClick(View v) {

    }
}
