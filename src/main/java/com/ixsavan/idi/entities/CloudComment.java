/*
 * Server response carrying a name and an integer weight under the JSON keys name and weight.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.response.ServerResponse;

public class CloudComment extends ServerResponse {

	@JsonProperty(value = "name")
	public String name;
	@JsonProperty(value = "weight")
	public int weight;
}
