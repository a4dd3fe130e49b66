/*
 * Response with two NewsFeedEntity lists, newsfeeds and activities_log, plus an int unread count.
 * Both lists are typed as ArrayList rather than List.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.NewsFeedEntity;

import java.util.ArrayList;

public class NewsFeedRespose extends ServerResponse {

	@JsonProperty("newsfeeds")
	public ArrayList<NewsFeedEntity> newsfeeds;
	
	@JsonProperty("activities_log")
	public ArrayList<NewsFeedEntity> activitiesLog;
	
	@JsonProperty("unread")
	public int unread;
}
