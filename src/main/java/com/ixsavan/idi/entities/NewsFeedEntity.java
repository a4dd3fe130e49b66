/*
 * Jackson-mapped news feed item that describes an action, with an optional nested place, event and
 * promotion, image list and user list, plus like, report and comment counts and whether the item
 * is liked.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class NewsFeedEntity extends BaseEntity {
	@JsonProperty("id")
	public String id;
	public String userId;
	@JsonProperty("action")
	public String actionName;
	/**
	 * The nested place and the flat placeId and placeName fields are held separately, and nothing
	 * here keeps them in step.
	 */
	@JsonProperty("place")
	public PlaceEntity place;
	public String placeId;
	@JsonProperty("price")
	public int price;
	public String placeName;
	public String primaryUserId;
	public String primaryUserAvatar;
	public String primaryUserName;
	@JsonProperty("images")
	public List<String> images;
	@JsonProperty("event")
	public EventInfo event;
	public String eventName;
	public String eventId;
	@JsonProperty("score")
	public int score;
	@JsonProperty("date")
	public long date;
	@JsonProperty("users")
	public List<UserProfileEntity> users;
	@JsonProperty("text")
	public String text;
	@JsonProperty("like_count")
	public int likeCount;
	@JsonProperty("report_count")
	public int reportCount;
	@JsonProperty("comment_count")
	public int commentCount;
	@JsonProperty("promotion")
	public PromotionInfo promotion;
	@JsonProperty("liked")
	public boolean liked;
}
