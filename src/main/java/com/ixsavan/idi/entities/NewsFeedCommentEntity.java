/*
 * Jackson-mapped comment on a news feed item; userName has no @JsonProperty, so Jackson binds it
 * by its field name.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NewsFeedCommentEntity {
	@JsonProperty("id")
	public String id;
	@JsonProperty("uid")
	public String userId;
	public String userName;
	@JsonProperty("comment_date")
	public long commentDate;
	@JsonProperty("comment")
	public String comment;
}
