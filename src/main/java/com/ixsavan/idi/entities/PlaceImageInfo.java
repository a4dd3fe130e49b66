/*
 * Jackson-mapped record of one place image: the image id, an at value, the id of the user who
 * created it, and the creation time.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PlaceImageInfo extends BaseEntity {
	@JsonProperty("image_id")
	public String imageId;
	@JsonProperty("at")
	public String at;
	@JsonProperty("created_user_id")
	public String userId;
	@JsonProperty("created_date")
	public long createdDate;
}
