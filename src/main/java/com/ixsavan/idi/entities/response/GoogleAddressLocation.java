/*
 * Point of a geocoding result, mapping lat and lng to two double fields.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GoogleAddressLocation implements Serializable {

	@JsonProperty("lat")
	public double latitude;
	
	@JsonProperty("lng")
	public double longitude;
}
