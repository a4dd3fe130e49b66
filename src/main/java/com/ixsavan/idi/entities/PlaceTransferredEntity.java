/*
 * Jackson-mapped record of a place transfer, holding the place id, the receiver's id and the price
 * as a long.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PlaceTransferredEntity extends BaseEntity {
	@JsonProperty("id")
	public String id;
	@JsonProperty("receiver_id")
	public String receiverId;
	@JsonProperty("price")
	public long price;
}
