/*
 * Jackson-mapped device registration with an option code, the client type and the client id.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterDevice extends BaseEntity {
	@JsonProperty("option")
	public int option;
	@JsonProperty("client_type")
	public String clientType;
	@JsonProperty("client_id")
	public String clientId;
}
