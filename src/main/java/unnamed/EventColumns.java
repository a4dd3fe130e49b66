package unnamed;

/**
 * Columns queried for an event and for the users in an event.
 *
 */
interface EventColumns {
	/**
	 * These names must match the columns read in onLoadFinished. Order does not matter, because
	 * reads go through getColumnIndex.
	 */
	static final String[] eventColumns = new String[] {
		"_id", "eventName",
		"startDate", 
		"finishDate", "Detail",
		"banner",
		"creatorId", "creatorName",
		"placeId", "eventId",
		"placeName", "placeAddress",
		"confirmCount",
		"likeCount", "checkInCount",
		"commentCount",
		"category", "inviteCount",
		"isLiked",
		"lat", "long",
		"userStatus","image1",
		"image2", "image3",
		"image4", "image5"
		};
	
	/**
	 * Projection used by loaders 2, 3 and 4, read by loadUsers.
	 */
	static final String[] userColumns = new String[] {
		"_id", "eventId",
		"userId", "userName",
		"userAvatar", "type"
		};
}
