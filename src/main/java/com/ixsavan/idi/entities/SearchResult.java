/*
 * Jackson-mapped search hit with a place id, name, point and coordinates, banner, category,
 * addition flag, address, counters, a short comment, and event and promotion strings.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchResult extends BaseEntity {
	@JsonProperty("id")
	public String id;
	@JsonProperty("name")
	public String name;
	/**
	 * point and latitude/longitude are read separately, and nothing here keeps them in step.
	 */
	@JsonProperty("point")
	public double[] point;
	@JsonProperty("banner")
	public String banner;
	@JsonProperty("category")
	public int category;
	@JsonProperty("addition_flag")
	public int additionFlag;
	@JsonProperty("latitude")
	public double latitude;
	@JsonProperty("longitude")
	public double longitude;
	@JsonProperty("address")
	public String address;
	@JsonProperty("like_count")
	public int likeCount;
	@JsonProperty("visit_count")
	public int visitCount;
	@JsonProperty("checkin_count")
	public int checkinCount;
	@JsonProperty("friend_here")
	public int friendHere;
	@JsonProperty("short_comment")
	public String shortComment;
	@JsonProperty("event")
	public String event;
	@JsonProperty("promotion")
	public String promotion;
	
	/**
	 * comparePoint has no annotation, so Jackson binds it by field name if the JSON holds that
	 * key.
	 */
	public double comparePoint;
}
