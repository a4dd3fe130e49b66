/*
 * Label record with a name, a place_count value, and checked and mine flags, bound to those JSON
 * keys.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LabelEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty(value = "name")
	public String name;

	@JsonProperty(value = "place_count")
	public int placeCount;

	@JsonProperty(value = "checked")
	public boolean checked;

	@JsonProperty(value = "mine")
	public boolean mine;
}
