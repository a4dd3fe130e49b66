/*
 * Detail reply for one place. It holds the PlaceEntity, its labels, images, additional data and
 * suggested SearchResult items. It also carries a liked flag, an int report status, and any event,
 * auction and promotions attached to the place.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.LabelEntity;
import com.ixsavan.idi.entities.PlaceAddition;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PlaceImageInfo;
import com.ixsavan.idi.entities.PromotionInfo;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.entities.UserProfileEntity;

import java.util.List;

@SuppressWarnings("serial")
public class PlaceDetailEntityResponse extends ServerResponse {
	
	@JsonProperty("place")
	public PlaceEntity place;
	
	@JsonProperty("report_status")
	public int reportStatus;
	
	@JsonProperty("liked")
	public boolean liked;
	
	@JsonProperty("labels")
	public List<LabelEntity> labels;
	
	/**
	 * These entities are built by Jackson through the no-argument constructor. As a result, null
	 * avatar or email values stay null here and are not swapped for empty strings as in
	 * UserMaster's reads.
	 */
	@JsonProperty("friends_liked")
	public List<UserProfileEntity> friendsLiked;
	
	@JsonProperty("images")
	public List<PlaceImageInfo> images;
	
	@JsonProperty("checkin")
	public List<UserProfileEntity> checkin;
	
	@JsonProperty("event")
	public EventInfo event;
	
	@JsonProperty("auction")
	public AuctionEntity auction;
	
	@JsonProperty("promotion")
	public PromotionInfo promotion;
	
	/**
	 * A single promotion and a promotions list arrive under separate keys.
	 */
	@JsonProperty("promotions")
	public List<PromotionInfo> promotions;
	
	@JsonProperty("additional")
	public PlaceAddition additional;
	
	@JsonProperty("suggest")
	public List<SearchResult> suggest;
}
