/*
 * Jackson-mapped notification carrying the action, its target object, timing, an optional nested
 * event, place and promotion, images, counters and involved users, plus two client-side fields.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class NotifyEntity extends BaseEntity {
	@JsonProperty("id")
	public String id;
	@JsonProperty("action")
	public String actionName;
	/**
	 * aid is the action's id, kept apart from this notification's own id.
	 */
	@JsonProperty("aid")
	public String actionId;
	@JsonProperty("objective_id")
	public String objectiveId;
	@JsonProperty("objective_name")
	public String objectiveName;
	@JsonProperty("objective_action")
	public String objectiveAction;
	@JsonProperty("date")
	public long date;
	@JsonProperty("deadline")
	public long deadline;
	@JsonProperty("report_type")
	public int reportType;
	@JsonProperty("event")
	public EventInfo event;
	@JsonProperty("place")
	public PlaceEntity place;
	@JsonProperty("price")
	public int price;
	@JsonProperty("text")
	public String text;
	@JsonProperty("promotion")
	public PromotionInfo promotion;
	@JsonProperty("images")
	public List<String> images;
	@JsonProperty("like_count")
	public int likeCount;
	@JsonProperty("report_count")
	public int reportCount;
	@JsonProperty("comment_user_count")
	public int commentUserCount;
	@JsonProperty("users")
	public List<UserProfileEntity> users;
	/**
	 * The JSON key here is like_status, not the liked key that NewsFeedEntity reads.
	 */
	@JsonProperty("like_status")
	public boolean liked;
	/**
	 * comment is read as an int under the comment key, not as text.
	 */
	@JsonProperty("comment")
	public int comment;
	
	/**
	 * isHandled starts false for every new instance; like notificationId, it has no annotation and
	 * binds by field name if the JSON holds that key.
	 */
	public boolean isHandled = false;
	public int notificationId;
}
