/*
 * Response holding the list of AuctionEntity items read from the JSON key auctions.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.AuctionEntity;

import java.util.List;

public class AuctionResponse extends ServerResponse {
	@JsonProperty("auctions")
	public List<AuctionEntity> auctions;
}
