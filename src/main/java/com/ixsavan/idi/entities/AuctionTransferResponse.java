/*
 * Server response that carries both a transfer record and the auction it concerns, on top of
 * ServerResponse's own fields.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.response.ServerResponse;

public class AuctionTransferResponse extends ServerResponse {

	private static final long serialVersionUID = 1L;
	@JsonProperty(value = "transfer")		
	public TransferEntity transfer;
	@JsonProperty(value = "auction")		
	public AuctionEntity auction;
}
