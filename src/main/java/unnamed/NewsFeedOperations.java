/*
 * Turns a news feed reply into a batch of content provider inserts, and updates comment and like
 * counts on stored feed rows. For each entry, in the newsfeeds list then the activity log, it adds
 * one feed row tagged with the user id, followed by inserts for the entry's place, promotion and
 * event. The update methods change one feed row through the content resolver, then notify the
 * feed-users URI so observers of that view reload.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.ixsavan.idi.entities.NewsFeedEntity;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.NewsFeedRespose;

import java.util.ArrayList;

public final class NewsFeedOperations {

    /**
     * News feeds come first, then the activity log, and the batch keeps that order. Either list
     * may be null and is then skipped.
     */
    public static ArrayList<ContentProviderOperation> buildFeedOperations(NewsFeedRespose newsFeedRespose, String uid) {
        ArrayList<ContentProviderOperation> opers = new ArrayList<>();
        if (newsFeedRespose.newsfeeds != null) {
            for (NewsFeedEntity entity : newsFeedRespose.newsfeeds) {
                NewsFeedOperations.addFeedOperation(entity, opers, uid);
            }
        }
        if (newsFeedRespose.activitiesLog == null) return opers;
        for (NewsFeedEntity activity : newsFeedRespose.activitiesLog) {
            NewsFeedOperations.addFeedOperation(activity, opers, uid);
        }
        return opers;
    }

    /**
     * Each entity adds its feed row first, then up to three rows for the related place, promotion
     * and event.
     */
    private static void addFeedOperation(NewsFeedEntity newsFeedEntity, ArrayList<ContentProviderOperation> opers, String uid) {
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(ProviderUris.buildUri(NewsfeedContract.contentUri));
        builder.withValue("feedId", newsFeedEntity.id);
        builder.withValue("action", newsFeedEntity.actionName);
        builder.withValue("date", newsFeedEntity.date);
        builder.withValue("text", newsFeedEntity.text);
        builder.withValue("price", newsFeedEntity.price);
        builder.withValue("likeCount", newsFeedEntity.likeCount);
        builder.withValue("commentCount", newsFeedEntity.commentCount);
        builder.withValue("reportCount", newsFeedEntity.reportCount);
        int liked = 0;
        // The boolean is stored as 1 or 0.
        if (newsFeedEntity.liked) {
            liked = 1;
        }
        builder.withValue("likeStatus", liked);
        builder.withValue("uid", uid);
        if (newsFeedEntity.images != null) {
            // The first image fills the single image column, and the whole list is also stored as
            // JSON. A non-null list is expected to hold at least one entry.
            builder.withValue("image", newsFeedEntity.images.get(0));
            builder.withValue("imagelist", JsonUtils.toJson(newsFeedEntity.images));
        }
        if (newsFeedEntity.place != null) {
            builder.withValue("placeId", newsFeedEntity.place.id);
        }
        if (newsFeedEntity.promotion != null) {
            builder.withValue("promotionId", newsFeedEntity.promotion.id);
        }
        if (newsFeedEntity.event != null) {
            builder.withValue("eventId", newsFeedEntity.event.id);
        }
        if (newsFeedEntity.users != null) {
            // The first user is the primary one. If that entry is null, the primary columns are
            // left unset.
            UserProfileEntity primaryUser = newsFeedEntity.users.get(0);
            if (primaryUser != null) {
                builder.withValue("primaryName", primaryUser.name);
                builder.withValue("primaryId", primaryUser.id);
                builder.withValue("primaryAvatar", primaryUser.avatarId);
            }
            // The second user's columns are filled only when the list has two or more entries.
            // Users after the second are not stored.
            if (newsFeedEntity.users.size() > 1) {
                UserProfileEntity secondUser = newsFeedEntity.users.get(1);
                if (secondUser != null) {
                    builder.withValue("secondName", secondUser.name);
                    builder.withValue("secondId", secondUser.id);
                    builder.withValue("secondAvatar", secondUser.avatarId);
                }
            }
        }
        opers.add(builder.build());
        // Related rows go through each type's own helper, so their column mapping lives there.
        if (newsFeedEntity.place != null) {
            PlaceActions.appendPlaceOperation(newsFeedEntity.place, opers);
        }
        if (newsFeedEntity.promotion != null) {
            PromotionOperations.appendPromotionOperation(newsFeedEntity.promotion, opers);
        }
        if (newsFeedEntity.event != null) {
            EventOperations.addEventOperation(newsFeedEntity.event, opers);
        }
    }

    /**
     * Sets the comment count on the feed row with this id. The notify targets the feed-users URI,
     * not the row URI, so observers of that joined view are told.
     */
    public static void updateCommentCount(Context context, int count, String id) {
        ContentValues cv = new ContentValues();
        cv.put("commentCount", count);

        Uri rowURI = NewsfeedContract.getNewsfeedUri(id);
        context.getContentResolver().update(rowURI, cv, null, null);
        context.getContentResolver().notifyChange(NewsfeedContract.getFeedUsersUri(), null);
    }

    /**
     * Writes the like status and like count together, so the row never shows one changed without
     * the other.
     */
    public static void updateLikeStatus(Context context, int likeStatus, int likeCount,
                                        String id) {
        ContentValues cv = new ContentValues();
        cv.put("likeStatus", likeStatus);
        cv.put("likeCount", likeCount);

        Uri rowURI = NewsfeedContract.getNewsfeedUri(id);
        context.getContentResolver().update(rowURI, cv, null, null);
        context.getContentResolver().notifyChange(NewsfeedContract.getFeedUsersUri(), null);
    }
}
