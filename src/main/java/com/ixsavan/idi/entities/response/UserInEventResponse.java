/*
 * Reply holding users twice over: their ids under user_ids and their full profiles under users.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.UserProfileEntity;

import java.util.List;

public class UserInEventResponse extends ServerResponse {
	@JsonProperty("user_ids")
	public List<String> userIds;

	@JsonProperty("users")
	public List<UserProfileEntity> userInfors;
}
