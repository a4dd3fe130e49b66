/*
 * Request body for creating a place. It groups a PlaceEntity with a list of label strings, a
 * LocationEntity and a PlaceAddition, each under its own JSON key: place, labels, location and
 * additional.
 */
package com.ixsavan.idi.entities.params;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.BaseEntity;
import com.ixsavan.idi.entities.LocationEntity;
import com.ixsavan.idi.entities.PlaceAddition;
import com.ixsavan.idi.entities.PlaceEntity;

import java.util.List;

public class CreatePlaceParam extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty("place")
	public PlaceEntity place;

	
	@JsonProperty("labels")
	public List<String> labels;

	@JsonProperty("location")
	public LocationEntity location;
	
	@JsonProperty("additional")
	public PlaceAddition additional;
}
