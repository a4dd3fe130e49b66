/*
 * Geometry part of a Google geocoding result, holding only its location.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GoogleAddressGeometry implements Serializable {

	@JsonProperty("location")
	public GoogleAddressLocation location;
}
