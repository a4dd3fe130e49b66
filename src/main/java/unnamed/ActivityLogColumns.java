/*
 * Lists the activity log columns to read, each qualified by its table, from activityLogs, places,
 * events and promotions.
 */
package unnamed;

public interface ActivityLogColumns {
	
	/**
	 * The order here fixes each column's index in the returned cursor.
	 */
	public static final String[] projection = {
			"activityLogs._id",
			"activityLogs.feedId",
			"activityLogs.action",
			"activityLogs.date",
			"activityLogs.text",
			"activityLogs.price",
			"activityLogs.likeCount",
			"activityLogs.likeStatus",
			"activityLogs.commentCount",
			"activityLogs.reportCount",
			"activityLogs.image",
			"activityLogs.imagelist",
			"activityLogs.uid",

			"activityLogs.primaryName",
			"activityLogs.primaryId",
			"activityLogs.primaryAvatar",
			"activityLogs.secondName",

			"activityLogs.secondId",
			"activityLogs.secondAvatar",
			"activityLogs.score",
			
			
			"places.placeId",
			"places.placeName",
			"places.placeBanner",
			
			"events.eventId",
			"events.eventName",
			"events.startDate",
			"events.category",
			"events.banner",
			
			"promotions.promotionId",
			"promotions.promotionName"
	};

}
