/*
 * Jackson-mapped transfer request naming the owner, the buyer and the price.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TransferEntity extends BaseEntity {
	@JsonProperty("owner_id")
	public String ownerId;
	@JsonProperty("buyer_id")
	public String buyerId;
	@JsonProperty("price")
	public int price;
}
