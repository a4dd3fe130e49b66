/*
 * Jackson-mapped user entry at a place, with entry id, user id, user name, name, date and avatar.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserInPlaceEntity extends BaseEntity {
	@JsonProperty("id")
	public String id;
	@JsonProperty("user_id")
	public String userId;
	@JsonProperty("user_name")
	public String userName;
	@JsonProperty("name")
	public String name;
	@JsonProperty("date")
	public long date;
	@JsonProperty("avatar")
	public String avatar;
	
	/**
	 * Fills only userId, userName and avatar; id, name and date stay unset.
	 */
	public UserInPlaceEntity(String userId, String userName, String avatar) {
		this.userId = userId;
		this.userName = userName;
		this.avatar = avatar;
	}
}
