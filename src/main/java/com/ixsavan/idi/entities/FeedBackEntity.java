/*
 * Feedback payload with a title, content text and a client tag.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedBackEntity extends BaseEntity {

	@JsonProperty(value = "title")
	public String title;
	@JsonProperty(value = "content")
	public String content;
	/**
	 * client is preset to "android", so every new instance carries that value unless it is
	 * overwritten.
	 */
	@JsonProperty(value = "client")
	public String client = "android";
}
