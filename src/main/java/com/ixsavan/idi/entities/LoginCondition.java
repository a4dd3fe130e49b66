/*
 * Jackson-mapped login request that carries the user, type, pass and token values under JSON keys
 * of the same names.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginCondition extends BaseEntity{
	@JsonProperty("user")
	public String user;
	@JsonProperty("type")
	public String type;
	@JsonProperty("pass")
	public String pass;
	@JsonProperty("token")
	public String token;
}
