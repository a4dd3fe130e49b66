/*
 * Jackson-mapped promotion tied to a place and owner, with title, detail, contact phone, pricing,
 * a time window, privacy type, code quantities, counters, closed codes, invited users and the
 * viewer's code, reported and liked flags.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PromotionInfo extends BaseEntity {
	@JsonProperty("id")
	public String id;
	@JsonProperty("owner_id")
	public String ownerId;
	@JsonProperty("place_id")
	public String placeId;
	/**
	 * The nested place sits beside placeId; both come from the JSON separately.
	 */
	@JsonProperty("place")
	public PlaceEntity place;
	@JsonProperty("title")
	public String title;
	@JsonProperty("detail")
	public String detail;
	@JsonProperty("phone")
	public String phone;
	/**
	 * chargePoint and cost are separate ints read from their own keys.
	 */
	@JsonProperty("charge_point")
	public int chargePoint;
	@JsonProperty("cost")
	public int cost;
	@JsonProperty("start_date")
	public long startDate;
	@JsonProperty("end_date")
	public long endDate;
	@JsonProperty("deadline")
	public long deadline;
	@JsonProperty("create_date")
	public long createdDate;
	@JsonProperty("privacy_type")
	public int privacyType;
	/**
	 * maxCodeQuantity and receivedCodeQuantity are both kept as sent; nothing here compares them.
	 */
	@JsonProperty("max_code_quantity")
	public int maxCodeQuantity;
	@JsonProperty("received_code_quantity")
	public int receivedCodeQuantity;
	@JsonProperty("like_count")
	public int likeCount;
	@JsonProperty("comment_count")
	public int commentCount;
	/**
	 * Each entry is a PromotionCodeClose naming a user, a code and a date.
	 */
	@JsonProperty("promotion_codes_closed")
	public List<PromotionCodeClose> promotionCodesClosed;
	@JsonProperty("invite_users")
	public List<String> inviteUsers;
	@JsonProperty("promotion_code")
	public String promotionCode;
	@JsonProperty("reported")
	public boolean reported;
	@JsonProperty("liked")
	public boolean liked;
}
