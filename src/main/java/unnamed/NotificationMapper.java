/*
 * Turns a notification response into a batch of content-provider inserts: for each notification
 * one row goes into the notification table, followed by whatever operations the place, event and
 * promotion helpers append for the objects it links to. Separately, it keeps a lazily built table
 * that maps action names to small integer flags. The two static maps are independent of each other
 * and of the batch building.
 */
package unnamed;

import android.content.ContentProviderOperation;

import com.ixsavan.idi.entities.NotifyEntity;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.NotifyRespose;

import java.util.ArrayList;
import java.util.HashMap;

public final class NotificationMapper {
    public static HashMap<String, String> labels;

    /**
     * Stays null until the first getActionFlag call fills it.
     */
    private static HashMap<String, Integer> actionFlags;
    public static ArrayList<ContentProviderOperation> toContentOperations(NotifyRespose data) {
        ArrayList<ContentProviderOperation> result = new ArrayList<ContentProviderOperation>();
        // A response without notifications yields an empty list, so callers can apply the batch
        // without checking.
        if(data.notifications == null) return result;
        for (NotifyEntity entity : data.notifications) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ProviderUris.buildUri(NotificationContract.contentUri));
            builder.withValue("notificationId", entity.id);
            builder.withValue("actionName", entity.actionName);
            builder.withValue("date", entity.date);
            builder.withValue("text", entity.text);
            builder.withValue("likeCount", entity.likeCount);
            // The boolean is stored as the integer 1 or 0.
            builder.withValue("liked", entity.liked ? 1 : 0);
            builder.withValue("price", entity.price);
            builder.withValue("commentCount", entity.comment);
            builder.withValue("reportCount", entity.reportCount);
            builder.withValue("objectId", entity.objectiveId);
            builder.withValue("objectAction", entity.objectiveAction);
            builder.withValue("objectName", entity.objectiveName);
            builder.withValue("deadline", entity.deadline);
            builder.withValue("reportType", entity.reportType);
            builder.withValue("userCommentCount", entity.commentUserCount);
            // Only the first image is kept; with no images the column is left out of the insert.
            if(entity.images != null && !entity.images.isEmpty()) {
                builder.withValue("image", entity.images.get(0));
            }
            // Each foreign id is written only when its linked object is present.
            if (entity.place != null) builder.withValue("placeId", entity.place.id);
            if(entity.event != null) builder.withValue("eventId", entity.event.id);
            if(entity.promotion != null) builder.withValue("promotionId", entity.promotion.id);
            if (entity.users != null && !entity.users.isEmpty()) {
                // For add_friend the first user's id overwrites the objectId set earlier, because
                // a later withValue on the same key replaces the earlier value; this must stay
                // after that first write.
                if("add_friend".equals(entity.actionName))
                    builder.withValue("objectId", entity.users.get(0).id);
                UserProfileEntity primary = entity.users.get(0);
                if(primary != null) {
                    builder.withValue("primaryId", primary.id);
                    builder.withValue("primaryName", primary.name);
                    builder.withValue("primaryAvatar", primary.avatarId);
                }
            }
            // The notification row is added before its place, event and promotion operations, so
            // within the batch each entity's rows appear in that order.
            result.add(builder.build());
            if (entity.place != null) {
                PlaceActions.appendPlaceOperation(entity.place, result);
            }
            if (entity.event != null) {
                EventOperations.addEventOperation(entity.event, result);
            }
            if (entity.promotion != null) {
                PromotionOperations.appendPromotionOperation(entity.promotion, result);
            }
        }
        return result;
    }

    /**
     * Returns 1 for add_friend, 2 for the event actions, 4 for create_transfer and 8 for the
     * report actions and close_auction; any other name, including null, gives 9, so "join_event"
     * yields 2 and "like" yields 9.
     */
    public static int getActionFlag(String action) {
        if(actionFlags == null) {
            actionFlags = new HashMap<String, Integer>();
            actionFlags.put("add_friend", 1);
            actionFlags.put("invite_friend_event", 2);
            actionFlags.put("update_event", 2);
            actionFlags.put("join_event", 2);

            actionFlags.put("create_transfer", 4);

            actionFlags.put("report_activity", 8);
            actionFlags.put("report_comment", 8);
            actionFlags.put("report_image", 8);
            actionFlags.put("report_promotion", 8);

            actionFlags.put("close_auction", 8);

        }
        // Checking containsKey first keeps get from returning null and failing when it is unboxed
        // to int.
        return actionFlags.containsKey(action) ?
                actionFlags.get(action) : 9;
    }

}
