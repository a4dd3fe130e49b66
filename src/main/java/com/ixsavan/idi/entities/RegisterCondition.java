/*
 * Jackson-mapped registration request with uid, name, gender as an int, year of birth, email and
 * pass.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterCondition extends BaseEntity {
	@JsonProperty("uid")
	public String uid;
	@JsonProperty("name")
	public String name;
	@JsonProperty("gender")
	public int gender;
	/**
	 * year_of_birth is held as a long under a key of the same name.
	 */
	@JsonProperty("year_of_birth")
	public long year_of_birth;
	@JsonProperty("email")
	public String email;
	@JsonProperty("pass")
	public String pass;
}
