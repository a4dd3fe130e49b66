/*
 * Response carrying a single token string read from JSON.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChangePasswordResponse extends ServerResponse {
	@JsonProperty("token")
	public String token;
}
