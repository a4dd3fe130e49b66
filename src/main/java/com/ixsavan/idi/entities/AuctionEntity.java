/*
 * Auction record bound to JSON: price, average, start and own price as long values, a nested
 * FriendEntity buyer and PlaceEntity place, a deadline, a buyer count, and owner and receiver ids.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AuctionEntity extends BaseEntity {

	/**
	 * A fixed serialVersionUID means Java serialization does not reject stored instances just
	 * because the class was recompiled.
	 */
	private static final long serialVersionUID = 1L;
	@JsonProperty(value = "id")
	public String id;
	@JsonProperty(value = "price")
	public long price;
	@JsonProperty(value = "average_price")
	public long averagePrice;
	@JsonProperty(value = "buyer")
	public FriendEntity buyer;
	@JsonProperty(value = "deadline")
	public long deadline;
	@JsonProperty(value = "place")
	public PlaceEntity place;
	@JsonProperty(value = "buying")
	public boolean buying;
	@JsonProperty(value = "owner_id")
	public String ownerId;
	@JsonProperty(value = "receiver_id")
	public String receiverId;
	@JsonProperty(value = "buyer_count")
	public int buyer_count;
	@JsonProperty(value = "start_price")
	public long start_price;
	@JsonProperty(value = "my_price")
	public long myPrice;
	public int position;
}
