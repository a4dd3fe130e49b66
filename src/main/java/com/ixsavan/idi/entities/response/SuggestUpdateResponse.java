/*
 * Jackson fills each array from the JSON key of the same name; categories come as integers and
 * locations as a list of double arrays.
 */
package com.ixsavan.idi.entities.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Values other users suggested for a place, one list per field.
 */
public class SuggestUpdateResponse extends ServerResponse {
	@JsonProperty("names")
	public String[] names;

	@JsonProperty("addresses")
	public String[] addresses;

	@JsonProperty("details")
	public String[] details;

	@JsonProperty("emails")
	public String[] emails;

	@JsonProperty("phones")
	public String[] phones;

	@JsonProperty("webs")
	public String[] webs;

	@JsonProperty("banners")
	public String[] banners;

	@JsonProperty("categories")
	public int[] categories;

	/**
	 * Each entry is a bare double array, with no declared length or order for its values.
	 */
	@JsonProperty("locations")
	public List<double[]> locations;
}
