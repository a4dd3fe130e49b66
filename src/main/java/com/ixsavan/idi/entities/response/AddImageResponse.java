/*
 * Response carrying both an id string and a new_id string from JSON.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddImageResponse extends ServerResponse {
	@JsonProperty("id")
	public String id;
	
	@JsonProperty("new_id")
	public String new_id;
}
