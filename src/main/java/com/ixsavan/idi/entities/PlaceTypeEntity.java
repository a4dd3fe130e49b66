/*
 * Jackson-mapped category from the server; PlaceTypeInfo copies its no, name, icon and search
 * values.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PlaceTypeEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	@JsonProperty("no")
	public int type;
	@JsonProperty("name")
	public String name;
	@JsonProperty("search")
	public int search;
	@JsonProperty("icon")
	public String icon;
	
	/**
	 * Returns name, so any string conversion shows the category name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
