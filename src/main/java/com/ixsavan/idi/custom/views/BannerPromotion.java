/*
 * Promotion banner with a like button and a call button. A like is applied to the PromotionInfo
 * and the views first, reported to the optional change listener, and then sent as a "LikeThing"
 * request. If the response is missing or carries an error code, the listener posts a second
 * toggleLike to revert. The call button opens the dialer with the promotion's phone number.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.PromotionInfo;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.CommonUtils;
import unnamed.PromotionDetailChangeListener;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class BannerPromotion extends BaseBanner {

    /**
     * Inflation happens in BaseBanner's constructor via getLayoutResource, so the views looked up
     * here already exist.
     */
    public BannerPromotion(Context context, AttributeSet attrs) {
        super(context, attrs);

        likeIcon = (ImageView) findViewById(R.id.like);
        likeCountText = (iDiTextView) findViewById(R.id.like_count);
        likeButton = (RelativeLayout) findViewById(R.id.like_button);
        callButton = (RelativeLayout) findViewById(R.id.call_button);

        likeButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.banner_promotion_view;
    }

    /**
     * Must be non-null before any click, because every onClick branch dereferences it.
     */
    private PromotionInfo promotion;
    private PromotionDetailChangeListener promotionDetailChange;
    private RelativeLayout likeButton, callButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_button:
                toggleLike();
                // The listener reads liked and likeCount after toggleLike, so it receives the new
                // state. The request that follows is built from that same toggled state.
                if (promotionDetailChange != null) {
                    PromotionDetailChangeListener listener = promotionDetailChange;
                    boolean liked = promotion.liked;
                    int likeCount = promotion.likeCount;
                    listener.onPromotionDetailChange(liked, likeCount);
                }
                // send server call
                ServerCall.sendRequest(getContext(), "LikeThing",
                        getParamLikeThing(), responseListener,
                        ServerResponse.class);
                break;
            case R.id.call_button:
                // A null or empty number shows a toast and returns without starting the dialer.
                if (promotion.phone == null || promotion.phone.equals("")) {
                    CommonUtils.showToastResource(getContext(), R.string.phone_promotion_not_found);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + promotion.phone));
                getContext().startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * The option reflects the state after the toggle. For example, an unliked promotion becomes
     * liked and sends option 1; un-liking sends 0. Type 6 is a fixed value passed to the server.
     */
    private CommonSerializable getParamLikeThing() {
        CommonSerializable parameter = new CommonSerializable();
        parameter.id = promotion.id;
        parameter.type = 6;
        parameter.option = promotion.liked ? 0 : 1;
        return parameter;
    }

    /**
     * The toggle is its own inverse: applying it twice restores both liked and likeCount, which is
     * how the failure path reverts a like.
     */
    private void toggleLike() {
        promotion.liked = !promotion.liked;
        if (promotion.liked) {
            promotion.likeCount++;
        } else {
            promotion.likeCount--;
        }
        setLiked(promotion.liked);
        setLikeCount(promotion.likeCount);
    }

    /**
     * Only the promotion and the banner views are reverted on failure. promotionDetailChange gets
     * no second call, so it keeps the optimistic values.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(ServerResponse response) {
            if (response == null || response.errorCode != 0) {
                // Undo the toggle applied before the request was sent, on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        toggleLike();
                    }
                });
            }
        }
    };

    /**
     * @return the promotionDetailChange
     */
    public PromotionDetailChangeListener getPromotionDetailChange() {
        return promotionDetailChange;
    }

    /**
     * @param promotionDetailChange the promotionDetailChange to set
     */
    public void setPromotionDetailChange(PromotionDetailChangeListener promotionDetailChange) {
        // May be null; onClick notifies only when one is set.
        this.promotionDetailChange = promotionDetailChange;
    }

}
