/*
 * Reply wrapping one user profile, read by Jackson from the JSON key user.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.UserProfileEntity;

public class UserProfileResponse extends ServerResponse {
	@JsonProperty("user")
	public UserProfileEntity user;
}
