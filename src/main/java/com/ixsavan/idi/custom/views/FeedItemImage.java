/*
 * Feed row whose content depends on a mode fixed at construction: a place banner, a square image,
 * status text with an image and footer, status text alone, or a swipeable image pager. The
 * constructor appends the mode's views after the parent's initViews has run. bind fills them from
 * the cursor row, and bindFooter picks the like/comment key. Clicks open either a check-in detail
 * screen or an image viewer built from the pager list or the single image URL.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CheckInDetailFragment;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.NewsFeedEntity;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.utils.iDiParcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ImagePagerAdapter;
import unnamed.Navigator;
import unnamed.ImageTapListener;
import unnamed.CommonUtils;
import unnamed.PlaceActions;

public class FeedItemImage extends FeedItemAvatar implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private iDiSquareImageView squareImage;
    private iDiMentionAttachText statusText;
    private ViewPager imagePager;
    private ImagePagerAdapter pagerAdapter;

    private int imageMode;
    private int currentPage;
    private String imageUrl;
    private View.OnClickListener bannerClickListener;
    private List<String> imageUrls;
    /**
     * Field initializers run after the FeedBase constructor and its initViews call, so this
     * detector does not exist while those run.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new ImageTapListener(this));

    /**
     * Mode values 1, 2, 4, 5 and 6 each build a different content area in the constructor.
     */
    public static FeedItemImage create(Context context, int mode) {
        return new FeedItemImage(context, mode);
    }

    /**
     * super() has already inflated the avatar layout and run initViews, so every view added here
     * goes below the header; a mode not listed adds nothing.
     */
    private FeedItemImage(Context context, int mode) {
        super(context, R.layout.feed_item_avatar);

        this.context = context;
        this.imageMode = mode;

        switch (this.imageMode) {
            case 1:
                squareImage = new iDiSquareImageView(this.context);
                // Banner height is a third of the width; e.g. a 1080 px screen minus 30 px (10 dp
                // at density 3) gives 1050 x 350.
                int imageWidth = getImageWidth();
                squareImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth / 3));
                squareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.addView(squareImage);
                break;
            case 5:
                squareImage = new iDiSquareImageView(this.context);
                squareImage.setLayoutParams(new LinearLayout.LayoutParams(getImageWidth(), getImageWidth()));
                squareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.addView(squareImage);
                break;
            case 6:
                View.inflate(this.context, R.layout.feed_content_status_and_image, this);

                statusText = (iDiMentionAttachText) this.findViewById(R.id.feed_content_status_text_view);
                squareImage = (iDiSquareImageView) this.findViewById(R.id.feed_content_image_view);
                int width = getImageWidth();
                squareImage.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                squareImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // This is the only case here that calls initFooter, making its footer views
                // reachable for bind and bindFooter.
                initFooter();
                break;
            case 2:
                View.inflate(this.context, R.layout.feed_status_only, this);

                statusText = (iDiMentionAttachText) this.findViewById(R.id.feed_content_status_text_view);

                break;
            case 4: {
                imagePager = new ViewPager(this.context);
                ViewPager.LayoutParams pagerParams = new ViewPager.LayoutParams();
                pagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                pagerParams.height = getImageWidth();
                imagePager.setLayoutParams(pagerParams);
                // A negative margin of 46 dp overlaps pages so the neighbours show at the sides,
                // and up to five pages on each side stay loaded.
                imagePager.setPageMargin(-((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 46, getResources()
                                .getDisplayMetrics())));
                imagePager.setOffscreenPageLimit(5);

                pagerAdapter = new ImagePagerAdapter(this.context);
                imagePager.setAdapter(pagerAdapter);
                imagePager.setOnPageChangeListener(this);
                imagePager.setOnTouchListener(this);
                this.addView(imagePager);
                break;
            }

        }
    }

    /**
     * Screen width minus 10 dp, used for image widths and the pager height.
     */
    private int getImageWidth() {
        int imageWidth = (int) (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(10.0F, context));
        return imageWidth;
    }

    /**
     * Lets callers outside this class, such as a tap listener holding this row, open the viewer.
     */
    public static void openImageViewerFor(FeedItemImage feedItemImage) {
        feedItemImage.openImageViewer();
    }

    private void openImageViewer() {
        ArrayList<iDiParcelable> images = new ArrayList<iDiParcelable>();
        // The pager list wins over the single URL; ids are running indexes "0", "1" and so on;
        // with neither there is nothing to show and no screen opens.
        if (this.imageUrls != null && this.imageUrls.size() > 0) {
            for (int i = 0; i < this.imageUrls.size(); i++) {
                String imageUrl = this.imageUrls.get(i);
                images.add(new iDiParcelable(images.size() + "",
                        imageUrl));
            }
        } else if (this.imageUrl != null && !this.imageUrl.isEmpty()) {
            images.add(new iDiParcelable(images.size() + "",
                    this.imageUrl));
        } else {
            return;
        }

        // Starts at the page on screen in pager mode, otherwise at the first image.
        if (this.imagePager != null) {
            int page = imagePager.getCurrentItem();
            Navigator.openImageDetail(context,
                    images, page, null);
        } else {
            Navigator.openImageDetail(context,
                    images, 0, null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event to the pager, so swiping still works while the detector
        // watches for taps.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public final void bind(Cursor cursor) {
        super.bind(cursor);

        // Banner mode reads placeBanner; every other mode reads the image column.
        if (this.imageMode == 1) {
            this.imageUrl = cursor.getString(cursor.getColumnIndex("placeBanner"));
        } else {
            this.imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        }

        // statusText exists in modes 6 and 2 and the pager only in mode 4, so at most one branch
        // applies and imageUrls stays null outside pager mode.
        if (statusText != null) {
            if (text == null || text.equals("")) {
                statusText.setVisibility(View.GONE);
            } else {
                CommonUtils.setMentionText(this.text, statusText);
                statusText.setVisibility(View.VISIBLE);
            }
        } else if (imagePager != null) {
            this.imageUrls = new ArrayList<String>();
            String images = cursor.getString(cursor.getColumnIndex("imagelist"));
            if (images != null && !images.equals("")) {
                try {
                    JSONArray arrImages = new JSONArray(images);
                    for (int i = 0; i < arrImages.length(); i++) {
                        String image = arrImages.getString(i);
                        this.imageUrls.add(image);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.imageUrls.clear();
                }

            }
            pagerAdapter.setImageUrls(this.imageUrls);
            pagerAdapter.notifyDataSetChanged();
            // Rebinding returns the pager to its first page.
            imagePager.setCurrentItem(0);
            imagePager.invalidate();
        }

        if (imageMode == 1) {
            setImageBanner(this.imageUrl);
        } else if (squareImage != null) {
            // Only null hides the image; an empty string still counts as a URL. verticalLine stays
            // null unless initFooter ran.
            if (imageUrl == null) {
                squareImage.setVisibility(View.GONE);
                if (this.verticalLine != null) {
                    this.verticalLine.setVisibility(View.VISIBLE);
                }
            } else {
                squareImage.setVisibility(View.VISIBLE);
                squareImage.loadImage(imageUrl, 4);
                if (this.verticalLine != null) {
                    this.verticalLine.setVisibility(View.GONE);
                }
                squareImage.setOnClickListener(this);
            }
        }

        // Whole-row taps are enabled only for check-ins, and a later bind for another action
        // removes the listener.
        if (action.equals("checkin")) {
            this.setOnClickListener(this);
        } else {
            this.setOnClickListener(null);
        }
    }

    public void setImageBanner(String imageUrl) {
        squareImage.loadImageWithDefault(imageUrl, 0, R.drawable.banner_default_with_camera);
        // Created once; it reads placeId and placeName at click time, so it follows the latest
        // bind.
        if (this.bannerClickListener == null) {
            this.bannerClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PlaceEntity placeEntity = new PlaceEntity();
                    placeEntity.id = placeId;
                    placeEntity.name = placeName;
                    PlaceActions.openPlaceDetail(context, placeEntity);
                }
            };
        }
        squareImage.setOnClickListener(this.bannerClickListener);
    }

    @Override
    public void onClick(View v) {
        // Check-in rows open the detail screen with the bound fields, passing only the single
        // image column; any other tap opens the image viewer.
        if (action.equals("checkin") || action.equals("checkin_event")) {
            Bundle args = new Bundle();
            NewsFeedEntity feedEntity = new NewsFeedEntity();
            feedEntity.actionName = action;
            feedEntity.commentCount = commentCount;
            feedEntity.likeCount = likeCount;
            feedEntity.id = feedId;
            feedEntity.liked = liked;
            feedEntity.text = text;
            feedEntity.images = new ArrayList<String>();
            feedEntity.images.add(imageUrl);
            feedEntity.primaryUserId = primaryId;
            feedEntity.primaryUserAvatar = primaryAvatar;
            feedEntity.primaryUserName = primaryName;
            feedEntity.placeId = placeId;
            feedEntity.placeName = placeName;
            feedEntity.date = date;
            feedEntity.userId = userId;
            args.putSerializable("paramObject", feedEntity);
            SubActivity.start(context, CheckInDetailFragment.class.getName(), args);
        } else {
            openImageViewer();
        }
    }

    @Override
    protected final void bindFooter() {
        // In pager mode the buttons are keyed by imageUrl with code 3 instead of the feed id with
        // code 0.
        if (imageMode == 4) {
            likeButton.setLikeInfo(liked, likeCount, imageUrl, 3);
            commentsButton.setCommentInfo(commentCount, imageUrl, 3);
        } else {
            likeButton.setLikeInfo(liked, likeCount, feedId, 0);
            commentsButton.setCommentInfo(commentCount, feedId, 0);
        }

    }
}
