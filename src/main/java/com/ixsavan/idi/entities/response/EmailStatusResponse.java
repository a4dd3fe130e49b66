/*
 * Response holding the list of strings under the JSON key not_yet.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings("serial")
public class EmailStatusResponse extends ServerResponse{
	@JsonProperty("not_yet")
	public List<String> not_yet;
}
