/*
 * Lists the news feed columns to read, each qualified by its table, from newsfeeds, places, events
 * and promotions.
 */
package unnamed;

public interface NewsFeedColumns {
	
	/**
	 * Unlike the activity log projection, this has no score column and adds events.finishDate.
	 */
	public static final String[] projection = {
			"newsfeeds._id",
			"newsfeeds.feedId",
			"newsfeeds.action",
			"newsfeeds.date",
			"newsfeeds.text",
			"newsfeeds.price",
			"newsfeeds.likeCount",
			"newsfeeds.likeStatus",
			"newsfeeds.commentCount",
			"newsfeeds.reportCount",
			"newsfeeds.image",
			"newsfeeds.imagelist",
			"newsfeeds.uid",

			"newsfeeds.primaryName",
			"newsfeeds.primaryId",
			"newsfeeds.primaryAvatar",
			"newsfeeds.secondName",

			"newsfeeds.secondId",
			"newsfeeds.secondAvatar",
			
			
			"places.placeId",
			"places.placeName",
			"places.placeBanner",
			
			"events.eventId",
			"events.eventName",
			"events.startDate",
			"events.finishDate",
			"events.category",
			"events.banner",
			
			"promotions.promotionId",
			"promotions.promotionName"
			
	};
	
}
