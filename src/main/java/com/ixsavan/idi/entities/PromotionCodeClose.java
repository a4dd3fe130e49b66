/*
 * Jackson-mapped, Serializable record of a closed promotion code: the user id, the code and the
 * date.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PromotionCodeClose implements Serializable {
	@JsonProperty("user_id")
	public String userId;
	@JsonProperty("code")
	public String code;
	@JsonProperty("date")
	public long date;
}
