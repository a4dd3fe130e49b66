/*
 * Feed log row with a thumbnail: after the parent binds the common fields, bind reads a single
 * image URL and a JSON image list. It shows the thumbnail when the single URL exists and registers
 * this as its click listener. onClick opens the check-in detail screen for check-in rows and
 * otherwise, for thumbnail taps, an image viewer built from the list.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CheckInDetailFragment;
import com.ixsavan.idi.entities.NewsFeedEntity;
import com.ixsavan.idi.utils.iDiParcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.Navigator;

public class FeedItemLog extends FeedItemLogNoThumb {

    private iDiSquareImageView thumbImage;
    private List<String> imageUrls;
    private String imageUrl;

    public static FeedItemLog createLog(Context context) {
        return new FeedItemLog(context);
    }

    private FeedItemLog(Context context) {
        super(context, R.layout.feed_item_log);
    }

    @Override
    public final void initViews() {
        super.initViews();
        thumbImage = (iDiSquareImageView) findViewById(R.id.feed_item_thumb);
    }

    @Override
    public final void bind(Cursor cursor) {
        super.bind(cursor);
        // A null image column means no thumbnail; an empty string still counts as present.
        imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        imageUrls = new ArrayList<String>();
        String images = cursor.getString(cursor.getColumnIndex("imagelist"));
        // A malformed list is treated as empty, so the thumbnail is still updated for this
        // bind.
        if (images != null && !images.equals("")) {
            try {
                JSONArray arrImages = new JSONArray(images);
                for (int i = 0; i < arrImages.length(); i++) {
                    String image = arrImages.getString(i);
                    imageUrls.add(image);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                imageUrls.clear();
            }

        }
        // Hidden first so a null URL leaves it hidden; only a non-null URL shows it and makes it
        // take clicks.
        thumbImage.setVisibility(View.GONE);
        if (imageUrl != null) {
            thumbImage.loadImage(imageUrl, 1);
            thumbImage.setVisibility(View.VISIBLE);
            thumbImage.setOnClickListener(this);
        } else {
            // Clearing the listener stops a row that was bound earlier with an image from staying
            // clickable.
            thumbImage.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Check-ins open the detail screen with only the feed id and a flag, not the row's other
        // fields.
        if (this.action.equals("checkin")) {
            Bundle args = new Bundle();
            NewsFeedEntity feedEntity = new NewsFeedEntity();
            feedEntity.id = feedId;
            args.putSerializable("paramObject", feedEntity);
            args.putString("flag", "checkin");
            SubActivity.start(getContext(), CheckInDetailFragment.class.getName(), args);
        } else {
            switch (view.getId()) {
                // The viewer shows imagelist from the first entry, or the single image column when
                // the list is empty.
                case R.id.feed_item_thumb:
                    ArrayList<iDiParcelable> images = new ArrayList<iDiParcelable>();
                    // imageUrls is not null here because the thumbnail only gets this listener
                    // inside bind, which creates the list first.
                    for (int i = 0; i < imageUrls.size(); i++) {
                        String imageUrl = imageUrls.get(i);
                        images.add(new iDiParcelable(images.size() + "",
                                imageUrl));
                    }
                    if (images.isEmpty() && this.imageUrl != null) {
                        images.add(new iDiParcelable("0", this.imageUrl));
                    }

                    // The viewer always starts at the first image.
                    Navigator.openImageDetail(context, images, 0, null);
                    break;
                default:
                    break;
            }
        }

    }
}
