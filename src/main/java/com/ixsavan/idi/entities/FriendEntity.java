/*
 * Friend or user summary bound to JSON, with id and uid as separate keys, rank, score and friend
 * count, plus unannotated display fields at the end.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FriendEntity extends BaseEntity {
	/**
	 * Integer codes 1 and 2; nothing in this class sets a field to them.
	 */
	public static final int FRIEND = 1;
	public static final int FOLLOW = 2;

	@JsonProperty(value = "avatar")
	public String avatar;

	@JsonProperty(value = "email")
	public String email;

	@JsonProperty(value = "id")
	public String id;

	@JsonProperty(value = "rank")
	public long rank;

	@JsonProperty(value = "relationship")
	public int relationship;

	@JsonProperty(value = "gender")
	public int gender;

	@JsonProperty(value = "name")
	public String name;

	@JsonProperty(value = "score")
	public double score;

	@JsonProperty(value = "uid")
	public String userId;

	@JsonProperty(value = "year_of_birth")
	public long yearOfBirth;
	
	@JsonProperty(value = "achievement")
	public String achievement;

	@JsonProperty(value = "type")
	public int type;
	
	@JsonProperty(value = "friend_count")
	public long friendCount;

	public FriendEntity() {

	}

	public boolean isHide;
	public int viewType;
	public String text;
	/**
	 * _id is a boxed Long, so it can be null when unset, unlike the primitive fields.
	 */
	public Long _id;
}
