/*
 * Response that exposes the JSON key new_id as the field id.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("serial")
public class AddCommentResponse extends ServerResponse {
	@JsonProperty("new_id")
	public String id;
}
