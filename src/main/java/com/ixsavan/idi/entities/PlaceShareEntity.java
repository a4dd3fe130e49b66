package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Request of SharePlace: the place, the friends it is shared with and the message.
 */
public class PlaceShareEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	public String id;

	@JsonProperty("user_ids")
	public List<String> userIds;

	@JsonProperty("text")
	public String text;

	@JsonProperty("type")
	public int type;
}
