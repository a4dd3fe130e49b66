/*
 * Jackson-mapped friend suggestion with name, email and whether an invitation was already sent.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SuggestFriendEntity extends BaseEntity {
	@JsonProperty("name")
	public String name;
	@JsonProperty("email")
	public String email;
	@JsonProperty("invited")
	public boolean invited;
}
