/*
 * Login reply carrying id, user_id, token, avatar and user_name strings. It also holds a nested
 * UserProfileEntity parsed from user_info using that class's snake_case keys.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.UserProfileEntity;

public class LoginResponse extends ServerResponse {

	@JsonProperty("id")
	public String id;
	
	@JsonProperty("user_id")
	public String userId;
	
	@JsonProperty("token")
	public String token;
	
	@JsonProperty("avatar")
	public String avatar;

	@JsonProperty("user_name")
	public String userName;

	@JsonProperty("user_info")
	public UserProfileEntity userInfo;
}
