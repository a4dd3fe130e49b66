/*
 * Response carrying a new_id string and an int cost from JSON.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("serial")
public class GetCreateObjectInfoResponse extends ServerResponse {

	@JsonProperty("new_id")
	public String newId;

	@JsonProperty("cost")
	public int cost;
}
