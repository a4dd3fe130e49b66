/*
 * Response whose categories key is parsed into a list of PlaceTypeEntity objects.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsavan.idi.entities.PlaceTypeEntity;

import java.util.List;

public class CategoryResponse extends ServerResponse {
	@JsonProperty("categories")
	public List<PlaceTypeEntity> categories;
}
