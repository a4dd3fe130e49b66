/*
 * Jackson-mapped place with its ownership, category code, coordinates, address, images, visitor
 * lists, status flags and counters, plus a few fields that are not annotated.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PlaceEntity extends BaseEntity {
	@JsonProperty("id")
	public String id;
	@JsonProperty("creator_id")
	public String creatorId;
	@JsonProperty("owner_id")
	public String ownerId;
	/**
	 * owner holds the full profile, while ownerId and creatorId hold only ids.
	 */
	@JsonProperty("owner")
	public UserProfileEntity owner;
	@JsonProperty("name")
	public String name;
	@JsonProperty("banner")
	public String banner;
	@JsonProperty("category")
	public int category;
	/**
	 * location and first_location are raw double arrays, and nothing here checks their length or
	 * order.
	 */
	@JsonProperty("location")
	public double[] location;
	@JsonProperty("1st_location")
	public double[] first_location;
	@JsonProperty("address")
	public String address;
	@JsonProperty("detail")
	public String detail;
	@JsonProperty("created_date")
	public long createdDate;
	@JsonProperty("images")
	public List<PlaceImageInfo> images;
	/**
	 * Three separate user lists, for visited, staying and liked, each read from its own key.
	 */
	@JsonProperty("visited_users")
	public List<UserInPlaceEntity> visitedUsers;
	@JsonProperty("staying_users")
	public List<UserInPlaceEntity> stayingUsers;
	@JsonProperty("likes_users")
	public List<UserInPlaceEntity> likedUsers;
	@JsonProperty("close_status")
	public int closeStatus;
	@JsonProperty("close_reason")
	public String closeReason;
	@JsonProperty("like_count")
	public int likeCount;
	@JsonProperty("suggest_count")
	public int suggestCount;
	@JsonProperty("checkin_count")
	public int checkinCount;
	@JsonProperty("sell_status")
	public int sellStatus;
	@JsonProperty("creator_name")
	public String creatorName;
	@JsonProperty("new_action_count")
	public int newActionCount;
	@JsonProperty("comment_count")
	public int commentCount;
	
	public Long _id;
	
	public boolean longClick;
	public boolean deleteable;
}
