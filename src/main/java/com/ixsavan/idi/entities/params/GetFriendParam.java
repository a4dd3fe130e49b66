/*
 * Carries one token, written to JSON under facebook_token rather than under the field name.
 */
package com.ixsavan.idi.entities.params;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.CommonSerializable;

public class GetFriendParam extends CommonSerializable {

	@JsonProperty("facebook_token")
	public String token;	
}
