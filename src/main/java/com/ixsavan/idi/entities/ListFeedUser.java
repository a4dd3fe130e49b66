/*
 * Wraps the JSON key listuser as a list of UserProfileEntity profiles.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ListFeedUser extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty(value = "listuser")
	public List<UserProfileEntity> listUser;

}
