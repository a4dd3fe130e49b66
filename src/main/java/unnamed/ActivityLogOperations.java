/*
 * build walks the reply's logs in order. For each log it emits one insert on the activityLogs
 * content uri with that log's fields and the given user id, then the inserts of its place,
 * promotion and event through their helpers. An optional column is set only when its source value
 * is present, so absent ones are left out of that insert.
 */
package unnamed;

import android.content.ContentProviderOperation;

import com.ixsavan.idi.entities.NewsFeedEntity;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.NewsFeedRespose;

import java.util.ArrayList;

/**
 * Turns a "GetActivityLogs" reply into a provider insert batch for the activityLogs table: one row
 * per log of the user (with its score), each followed by the inserts of its place, promotion and
 * event, as NewsFeedOperations does for the news feed.
 */
public final class ActivityLogOperations {

    public static ArrayList<ContentProviderOperation> build(NewsFeedRespose feeds, String userId) {
        ArrayList<ContentProviderOperation> opers = new ArrayList<ContentProviderOperation>();
        // A null log list returns an empty batch instead of failing in the loop below.
        if (feeds.activitiesLog == null) return opers;
        for (NewsFeedEntity log : feeds.activitiesLog) {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(ProviderUris.buildUri(ActivityLogContract.contentUri));
            builder.withValue("feedId", log.id);
            builder.withValue("action", log.actionName);
            builder.withValue("date", log.date);
            builder.withValue("text", log.text);
            builder.withValue("price", log.price);
            builder.withValue("likeCount", log.likeCount);
            builder.withValue("commentCount", log.commentCount);
            builder.withValue("reportCount", log.reportCount);
            // The boolean is stored as 1 for liked and 0 otherwise.
            builder.withValue("likeStatus", log.liked ? 1 : 0);
            builder.withValue("score", log.score);
            builder.withValue("uid", userId);
            // Only the first image fills the image column, and the whole list is stored as JSON in
            // imagelist. A null or empty list leaves both columns unset.
            if (log.images != null && !log.images.isEmpty()) {
                builder.withValue("image", log.images.get(0));
                builder.withValue("imagelist", JsonUtils.toJson(log.images));
            }
            if (log.place != null) {
                builder.withValue("placeId", log.place.id);
            }
            if (log.promotion != null) {
                builder.withValue("promotionId", log.promotion.id);
            }
            if (log.event != null) {
                builder.withValue("eventId", log.event.id);
            }
            // The first user fills the primary columns and a second user, if there is one, fills
            // the second columns. Any further users are dropped, so three users store users 0 and
            // 1 only.
            if (log.users != null && !log.users.isEmpty()) {
                UserProfileEntity primaryUser = log.users.get(0);
                builder.withValue("primaryName", primaryUser.name);
                builder.withValue("primaryId", primaryUser.id);
                builder.withValue("primaryAvatar", primaryUser.avatarId);
                if (log.users.size() > 1) {
                    UserProfileEntity secondUser = log.users.get(1);
                    builder.withValue("secondName", secondUser.name);
                    builder.withValue("secondId", secondUser.id);
                    builder.withValue("secondAvatar", secondUser.avatarId);
                }
            }
            // The log row goes in before its related inserts, so in the batch each log's place,
            // promotion and event follow it.
            opers.add(builder.build());
            if (log.place != null) {
                PlaceActions.appendPlaceOperation(log.place, opers);
            }
            if (log.promotion != null) {
                PromotionOperations.appendPromotionOperation(log.promotion, opers);
            }
            if (log.event != null) {
                EventOperations.addEventOperation(log.event, opers);
            }
        }
        return opers;
    }
}
