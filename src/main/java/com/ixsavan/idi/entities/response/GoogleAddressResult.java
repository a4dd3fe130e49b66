/*
 * One geocoding result. It keeps the formatted_address text and its geometry, from which the
 * lat/lng point is read.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GoogleAddressResult implements Serializable {

	@JsonProperty("formatted_address")
	public String formattedAddress;

	@JsonProperty("geometry")
	public GoogleAddressGeometry geometry;
}
