/*
 * Response carrying the counts key as a plain int array.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("serial")
public class CountsResponse extends ServerResponse {
	@JsonProperty("counts")
	public int[] counts;
}
