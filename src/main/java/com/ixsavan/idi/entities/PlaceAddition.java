/*
 * Jackson-mapped extra place details: three opening-hour groups for normal days, Saturday and
 * Sunday, each a boolean flag with start and end strings, plus phone, email and website.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PlaceAddition extends BaseEntity {
	@JsonProperty("normal")
	public boolean normalDay;
	/**
	 * Start and end times stay as the server sent them; nothing here parses or checks them.
	 */
	@JsonProperty("normal_start")
	public String normalStart;
	@JsonProperty("normal_end")
	public String normalEnd;
	@JsonProperty("saturday")
	public boolean saturday;
	@JsonProperty("saturday_start")
	public String saturdayStart;
	@JsonProperty("saturday_end")
	public String saturdayEnd;
	@JsonProperty("sunday")
	public boolean sunday;
	@JsonProperty("sunday_start")
	public String sundayStart;
	@JsonProperty("sunday_end")
	public String sundayEnd;
	@JsonProperty("phone")
	public String phone;
	@JsonProperty("email")
	public String email;
	@JsonProperty("website")
	public String website;
}
