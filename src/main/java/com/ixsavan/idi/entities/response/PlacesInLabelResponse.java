/*
 * Response listing PlaceEntity items from places, with an unannotated pageNo int beside them.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.PlaceEntity;

import java.util.List;

@SuppressWarnings("serial")
public class PlacesInLabelResponse extends ServerResponse {
	@JsonProperty("places")
	public List<PlaceEntity> places;
	
	public int pageNo;
}
