/*
 * Top level of a Google geocoding reply: the results list plus the status string sent beside it.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class GoogleAddressResponse implements Serializable {

	@JsonProperty("results")
	public List<GoogleAddressResult> results;
	
	@JsonProperty("status")
	public String status;
}
