/*
 * Jackson-bound profile record whose fields map to camelCase JSON keys of the same names,
 * including social ids, a token and a nested list of FriendEntity. It has no behaviour of its own.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UserProfile {
	@JsonProperty("avatarId")
	public String       avatarId;
	
	@JsonProperty("dateOfBirth")
	public long dateOfBirth;
	
	@JsonProperty("email")
	public String email;

	@JsonProperty("facebookId")
	public String facebookId;

	@JsonProperty("friendList")
	public List<FriendEntity> friendList;
	
	@JsonProperty("gender")
	public int gender;

	@JsonProperty("googleId")
	public String googleId;

	@JsonProperty("id")
	public String       id;

	@JsonProperty("phone")
	public String phone;

	@JsonProperty("token")
	public String token;

	@JsonProperty("userId")
	public String userId;

	@JsonProperty("username")
	public String username;

	
}
