/*
 * Response listing PlaceEntity objects from own_places. The suggest_count key lands in the long
 * field updateCount.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.PlaceEntity;

import java.util.List;

public class OwnPlaceListResponse extends ServerResponse {
		
	@JsonProperty("own_places")
	public List<PlaceEntity> places;

	@JsonProperty("suggest_count")
	public long updateCount;
}
