/*
 * Response listing LabelEntity items from place_labels, plus a placeId field with no JSON
 * annotation.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.LabelEntity;

import java.util.List;

@SuppressWarnings("serial")
public class PlaceLabelsResponse extends ServerResponse {
	@JsonProperty("place_labels")
	public List<LabelEntity> labels;
	
	public String placeId;
}
