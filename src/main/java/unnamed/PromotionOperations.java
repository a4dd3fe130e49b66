/*
 * Turns a PromotionInfo into one ContentProviderOperation insert for the promotion table and
 * appends it to a caller-owned batch, which the caller later applies.
 */
package unnamed;

import android.content.ContentProviderOperation;

import com.ixsavan.idi.entities.PromotionInfo;

import java.util.ArrayList;

public final class PromotionOperations {
	 public static void appendPromotionOperation(PromotionInfo info, ArrayList<ContentProviderOperation> operations) {
	    	ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ProviderUris.buildUri(PromotionContract.contentUri));
			builder.withValue("promotionId", info.id);
			builder.withValue("promotionName", info.title);
			builder.withValue("detail", info.detail);
			builder.withValue("ownerId", info.ownerId);
			builder.withValue("createDate", info.createdDate);
			builder.withValue("startDate", info.startDate);
			builder.withValue("finishDate", info.endDate);
			builder.withValue("privacy", info.privacyType);
			builder.withValue("maxCode", info.maxCodeQuantity);
			builder.withValue("chargePoint", info.chargePoint);
			builder.withValue("cost", info.cost);
			builder.withValue("code", info.promotionCode);
			builder.withValue("deadline", info.deadline);
			builder.withValue("receivedCode", info.receivedCodeQuantity);
			// The place id is written only when the promotion has a place.
			if (info.place != null) {
				builder.withValue("placeId", info.place.id);
			}
			// Boolean flags are stored as 1 or 0 integers.
			builder.withValue("isLiked", info.liked? 1 : 0);
			builder.withValue("isReported", info.reported ? 1 : 0);
	    	operations.add(builder.build());
	    }
}
