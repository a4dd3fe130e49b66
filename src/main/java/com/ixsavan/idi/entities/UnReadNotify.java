/*
 * Unread counters for news feed, events, friend requests and notifications, plus remaining codes,
 * mapped by Jackson onto a ServerResponse subclass so they arrive with that response's own fields.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.response.ServerResponse;

/**
 * Entity hold total unread notify
 */
public class UnReadNotify extends ServerResponse {
	@JsonProperty("newsfeed")
	public int newsfeed;
	@JsonProperty("event")
	public int event;
	/**
	 * The JSON key new_requester maps to requestFriendCount.
	 */
	@JsonProperty("new_requester")
	public int requestFriendCount;
	@JsonProperty("notification")
	public int notification;
	@JsonProperty("remain_code")
	public int remainCode;
}
