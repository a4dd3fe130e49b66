/*
 * Lists the notification columns to read, each qualified by its table, from notifications, places,
 * promotions and events.
 */
package unnamed;

public interface NotificationColumns {
	
	/**
	 * Here places give only id and name, and events have no banner column, unlike the feed
	 * projections.
	 */
	public static final String[] projection = {
		
			"notifications._id",
			"notifications.notificationId",
			"notifications.actionName",
			"notifications.commentCount",
			"notifications.date",
			"notifications.image",
			"notifications.likeCount",
			"notifications.userCommentCount",
			"notifications.liked",
			"notifications.objectAction",
			"notifications.objectId",
			"notifications.objectName",
			"notifications.price",
			"notifications.reportCount",
			"notifications.text",
			"notifications.users",
			"notifications.deadline",
			"notifications.reportType",	
			
			"notifications.primaryId",
			"notifications.primaryName",
			"notifications.primaryAvatar",
			
			"places.placeId",
			"places.placeName",
						
			"promotions.promotionId",
			"promotions.promotionName",
			
			"events.eventId",
			"events.eventName",
			"events.startDate",
			"events.finishDate",
			"events.category"
	};
	
}
