/*
 * Response carrying a string code and an int count from JSON.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivationResponse extends ServerResponse {

	@JsonProperty("code")
	public String code;

	@JsonProperty("count")
	public int count;
}
