/*
 * Comment record bound to JSON, where the short keys pid, uid, unm and uava fill placeId, userId,
 * userName and userAvatarId, alongside like and report counts and flags.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommentInfo extends BaseEntity {

	@JsonProperty(value = "id")
	public String id;
	@JsonProperty(value = "pid")
	public String placeId;
	@JsonProperty(value = "uid")
	public String userId;
	@JsonProperty(value = "unm")
	public String userName;
	@JsonProperty(value = "comment")
	public String content;
	@JsonProperty(value = "like_count")
	public int likeCount;
	@JsonProperty(value = "report_count")
	public int reportCount;
	@JsonProperty(value = "uava")
	public String userAvatarId;
	@JsonProperty(value = "comment_date")
	public long commentDate;
	@JsonProperty(value = "like_users")
	public String[] likeUsers;
	@JsonProperty(value = "liked")
	public boolean liked;
	@JsonProperty(value = "reported")
	public boolean reported;
	
	//for local display
	public long waittingId;
	/**
	 * Unannotated fields set by the app, including the parent's type and id.
	 */
	public boolean isError;
	public boolean isComment;
	public boolean isTimeComment;
	public int parrentType;
	public String parrentId;
}
