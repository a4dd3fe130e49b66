/*
 * Builds content provider insert operations for event rows and for event participant rows, and
 * opens the event detail screen. putEventValues maps an event's fields onto column values.
 * addEventOperation wraps that in one insert for the event table and appends it to the caller's
 * batch. addEventUserOperations appends one insert per participant. Building the batch and
 * applying it are left to the caller.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Bundle;

import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.DetailEventFragment;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.ImageInformation;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.UserInEventResponse;

import java.util.ArrayList;
import java.util.List;

public final class EventOperations {
    /**
     * Writes up to five image ids into columns image1 to image5 in list order. With seven images,
     * the sixth and seventh are ignored.
     */
    static void putImages(List<ImageInformation> lst, ContentProviderOperation.Builder oper) {
        for (int i = 0; i < lst.size(); i++) {
            if (i == 0) {
                oper.withValue("image1", lst.get(i).imageId);
            } else if (i == 1) {
                oper.withValue("image2", lst.get(i).imageId);
            } else if (i == 2) {
                oper.withValue("image3", lst.get(i).imageId);
            } else if (i == 3) {
                oper.withValue("image4", lst.get(i).imageId);
            } else if (i == 4) {
                oper.withValue("image5", lst.get(i).imageId);
            }
        }
    }

    /**
     * Fields that are null-checked here are skipped when absent, so those columns get no value
     * from this operation.
     */
    static void putEventValues(EventInfo eventInfo, ContentProviderOperation.Builder builder) {
        builder.withValue("eventId", eventInfo.id);
        builder.withValue("eventName", eventInfo.title);
        builder.withValue("startDate", eventInfo.startDate);
        builder.withValue("finishDate", eventInfo.endDate);
        builder.withValue("Detail", eventInfo.detail);
        if (eventInfo.creator != null) {
            builder.withValue("creatorId", eventInfo.creator.id);
            builder.withValue("creatorName", eventInfo.creator.name);
        }
        builder.withValue("category", eventInfo.category);
        if (eventInfo.place != null) {
            builder.withValue("placeId", eventInfo.place.id);
            builder.withValue("placeName", eventInfo.place.name);
            builder.withValue("placeAddress", eventInfo.place.address);
            if (eventInfo.place.location != null) {
                // The location array holds longitude at index 0 and latitude at index 1.
                builder.withValue("long", eventInfo.place.location[0]);
                builder.withValue("lat", eventInfo.place.location[1]);
            }
            // This overwrites the event's own category set above. With a place, the row holds the
            // place's category.
            builder.withValue("category", eventInfo.place.category);
        }
        builder.withValue("type", eventInfo.type);
        builder.withValue("actionScore", eventInfo.actionScore);
        // The boolean is stored as 1 or 0.
        builder.withValue("isLiked", eventInfo.liked ? 1 : 0);
        builder.withValue("likeCount", eventInfo.likeCount);
        builder.withValue("commentCount", eventInfo.commentCount);
        builder.withValue("reportCount", eventInfo.reportCount);
        builder.withValue("confirmCount", eventInfo.confirmCount);
        builder.withValue("inviteCount", eventInfo.inviteCount);
        builder.withValue("checkInCount", eventInfo.checkinCount);
        builder.withValue("banner", eventInfo.banner);
        builder.withValue("userStatus", eventInfo.userStatus);
    }

    public static void addEventOperation(EventInfo eventInfo, ArrayList<ContentProviderOperation> opers) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ProviderUris.buildUri(EventContract.contentUri));
        EventOperations.putEventValues(eventInfo, builder);
        opers.add(builder.build());
    }

    /**
     * Adds one insert per non-null user, each tagged with the given event id and type. Null
     * entries are skipped, and a null list adds nothing.
     */
    public static void addEventUserOperations(UserInEventResponse eventResponse, ArrayList<ContentProviderOperation> opers, String eventId, int type) {
        if (eventResponse.userInfors == null) {
            return;
        }
        for (int i = 0; i < eventResponse.userInfors.size(); i++) {
            UserProfileEntity user = eventResponse.userInfors.get(i);
            if (user == null) continue;
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ProviderUris.buildUri(UserInEventContract.contentUri));
            builder.withValue("eventId", eventId);
            builder.withValue("type", type);
            builder.withValue("userId", user.id);
            builder.withValue("userName", user.name);
            builder.withValue("userAvatar", user.avatarId);
            opers.add(builder.build());
        }
    }

    public static void openEventDetail(Context context, EventInfo eventInfo) {
        Bundle b = new Bundle();
        // The detail fragment receives the whole event under the "paramObject" key.
        b.putSerializable("paramObject", eventInfo);
        SubActivity.start(context, DetailEventFragment.class.getName(), b);
    }
}
