/*
 * Promotion reply carrying a long deadline, a promotion_code string and a PromotionInfo object. It
 * also has three separate flags for a closed code, an over-deadline promotion and an existing
 * code, each under its own snake_case key.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.PromotionInfo;

public class PromotionResponse extends ServerResponse {
	@JsonProperty("deadline")
	public long deadline;
	
	@JsonProperty("promotion_code")
	public String promotion_code;
	
	@JsonProperty("promotion_code_closed")
	public boolean promotionCodeClosed;
	
	@JsonProperty("promotion_over_deadline")
	public boolean promotionOverDeadline;
	
	@JsonProperty("promotion_code_exist")
	public boolean promotionCodeExist;
	
	@JsonProperty("promotion")
	public PromotionInfo promotion;
}
