/*
 * Jackson-mapped invitation request with the target email, message content and a code.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SendInviteFriend extends BaseEntity {
	@JsonProperty("email")
	public String email;
	@JsonProperty("content")
	public String content;
	@JsonProperty("code")
	public String code;
}
