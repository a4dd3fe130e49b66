package com.ixsavan.idi.custom.views.buttons;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ImageInfoResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

import unnamed.ActivityLogContract;
import unnamed.CommonUtils;
import unnamed.NewsFeedOperations;
import unnamed.ResponseListener;
import unnamed.ResultListener;
import unnamed.ServerCall;

/**
 * Custom Like Button
 */
public class LikeButton extends CustomButton {

    private ImageInfoResponse imageResponse;
    
    public ResultListener likeListener;
    public ResultListener countListener;


    /**
     * initiallyLiked and count hold the state the server confirmed. liked and displayedCount hold
     * what the screen shows after taps that have not been confirmed yet.
     */
    boolean initiallyLiked;
    boolean liked;
    int displayedCount;
    boolean showCount = true;

    private ResponseListener responseHandler = new ResponseListener() {
        @Override
        public final void onResponse(final ServerResponse response) {
            // The view's context must be an Activity, because the result is handled on its UI
            // thread.
            Activity activity = (Activity) getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (response != null) {
                        if (response.errorCode == 0) {
                            // The confirmed state, count and broadcasts change only when no
                            // likeListener is set. When one is set, a success leaves them
                            // unchanged.
                            if (likeListener == null) {
                                // The server accepted the toggle, so the confirmed state flips and
                                // the shown state is reset to match it.
                                initiallyLiked = !initiallyLiked;
                                liked = initiallyLiked;

                                if (!initiallyLiked) {
                                    count--;
                                } else {
                                    count++;
                                }

                                // Resyncs the shown count to the confirmed one, e.g. a confirmed 5
                                // becomes 6 on a like, whatever repeated taps had displayed.
                                displayedCount = count;

                                if (showCount) {
                                    setText("" + count);
                                }

                                if (countListener != null) {
                                    countListener.onResult(count);
                                }

                                refreshLikeIcon();

                                // Only type 4 items also send this separate action broadcast.
                                if (type == 4){
                                    String action = initiallyLiked ? "com.ixsavan.idi.LIKE_THING" : "com.ixsavan.idi.UNLIKE_THING";
                                    Intent intent = new Intent(action);
                                    LocalBroadcastManager.getInstance(iDiApplication.getInstance()).sendBroadcast(intent);
                                }

                                Intent intent = new Intent("com.ixsavan.idi.LIKE_RESULT");   
                                CommonSerializable object = new CommonSerializable();
                                object.count = count;
                                object.id = id;

                                // type 1 marks a like and -1 an unlike, so receivers can update
                                // their own copies using the id and count.
                                if (initiallyLiked) {
                                    object.type = 1;
                                } else {
                                    object.type = -1;
                                }

                                intent.putExtra("PASSED_BACK_OBJECT", object);
                                LocalBroadcastManager.getInstance(iDiApplication.getInstance()).sendBroadcast(intent);
                            }
                        } else {
                            CommonUtils.handleErrorCode(getContext(),response.errorCode);
                        }
                    } else {
                        CommonUtils.handleErrorCode(getContext(),-1001);
                    }
                }
            });
        }
    };

    public LikeButton(Context context) {
        super(context);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setup LikeButton and set OnclickListener
     * @param styleId: style for the button
     * @param initiallyLiked: true if the thing is liked by user, false otherwise
     * @param count: the number of likes
     * @param showCount: true if show the number of likes
     * @param id: id of the thing liked
     * @param type: type of the thing liked
     */
    public final void setupLike(int styleId, boolean initiallyLiked, final int count, 
    		boolean showCount, String id, int type) {    	
    	// refreshLikeIcon inside setLikeInfo later replaces the icon, choosing it from the same
    	// liked value.
    	int likeImageResourceId = initiallyLiked ? R.drawable.ic_like_16_global_3 : R.drawable.ic_like_16_global;
    	setIconStyle(resizeIcon(getResources().getDrawable(likeImageResourceId)), styleId);
    	
    	// showCount is set first so that setLikeInfo writes the text using the new value.
    	this.showCount = showCount;
    	setLikeInfo(initiallyLiked, count, id, type);
    	setOnClickListener(this);
    }
    

    public final void applyLikeIcon() {
        setIconStyle(resizeIcon(getResources().getDrawable(R.drawable.ic_like_16_global)), R.style.iDiFooterText);
    }

    public final void setImageInfo(ImageInfoResponse response) {
        imageResponse = response;
        // Image likes always use type 3.
        setLikeInfo(response.imageInfo.liked, response.imageInfo.likeCount, response.imageInfo.imageId, 3);
    }

    /**
     * Set the like state, the number of like, the id and the type
     * @param liked
     * @param count
     * @param id
     * @param type
     */
    public final void setLikeInfo(boolean liked, final int count, String id, int type) {
	//set the number of like directly to the UI		
	this.initiallyLiked = liked;
	this.liked = liked;
	
	// Confirmed and shown values both restart from the given count, so any unconfirmed taps are
	// dropped.
	this.count = count;
	this.displayedCount = count;
	
	this.id = id;
	this.type = type;
	
	if (showCount) {
	    setText("" + this.count);
	} else {
	    setText("");
	}
	
	// The count listener receives the count even when the text is hidden.
	if (countListener != null) {
	    countListener.onResult(this.count);
	}
	
	refreshLikeIcon();
	setOnClickListener(this);
    }

    final void refreshLikeIcon() {
    	int likeImageResourceId = liked ? R.drawable.ic_like_16_global_3 : R.drawable.ic_like_16_global;
    	setCompoundDrawables(resizeIcon(getResources().getDrawable(likeImageResourceId)), null, null, null);
    }

    /**
     * When this thing is liked/unliked, send a request to update it on the server
     */
    @Override
    public final void onActivated() {
    	super.onActivated();
    	
    	// Refresh the like button's icon
    	liked = !liked;
        refreshLikeIcon();

        // Update the number of like on the screen    
        if (!liked) {
            // Updates the screen before any request is sent, e.g. unliking at 5 shows 4 at once.
            displayedCount--;
        } else {
            displayedCount++;
        }

        if (showCount) {
            setText("" + displayedCount);
        }
        
        // Only feed items (non-empty feedId) update the stored feed row and notify observers of
        // the URI built from feedUId.
        if (this.feedId != null && !this.feedId.equals("")) {
            NewsFeedOperations.updateLikeStatus(getContext(), 
            		(liked) ? 1: 0, displayedCount, feedId);
            
            
            Context context = getContext();
	        ContentValues value = new ContentValues();
	        value.put("likeStatus", liked ? 1 : 0);
	        value.put("likeCount", displayedCount);
	        Uri feedUri = ActivityLogContract.getLogUri(feedId);
	        context.getContentResolver().update(feedUri, value, null, null);
	        context.getContentResolver().notifyChange(ActivityLogContract.getFeedUsersUri(feedUId), null);

        }
        
        // Update the feed or image info
        CommonSerializable things = new CommonSerializable();
        things.id = id;
        // option sends the confirmed state from before this tap (1 if it was liked), not the
        // toggled value.
        things.option = initiallyLiked ? 1 : 0;
        things.type = type;

        Context context = getContext();
        if (context != null) {
            // Without an image response, the answer goes to responseHandler, which updates the
            // confirmed state. In the image view, the image info and the confirmed state are updated
            // locally and the answer is ignored. When offline there, no request is sent and only the
            // screen changes.
            if (imageResponse == null) {
                // If the like is at the news feed list
                ServerCall.sendRequest(context, "LikeThing", things, responseHandler, ServerResponse.class);
            } else {
                // If the feed is in the image detail view
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    imageResponse.imageInfo.liked = liked;
                    imageResponse.imageInfo.likeCount = displayedCount;
                    initiallyLiked = liked;

                    ServerCall.sendRequest(context, "LikeThing", things, new ResponseListener() {
						@Override
						public void onResponse(ServerResponse response) {
							//Do nothing
						}
                    }, ServerResponse.class);
                }
            }
        }

        // Listeners receive the values shown on screen, even when no request was sent.
        if (likeListener != null) {
            likeListener.onResult(liked);
        }

        if (countListener != null) {
            countListener.onResult(displayedCount);
        }
	}
    
    
    @Override
    public void onClick(View v) {
        onActivated();
    }
}
