/*
 * Jackson-mapped place search request with a point, an eight-value region, address, type,
 * category, text, coordinates and paging; getCenterLocation turns the point or the region into an
 * Android Location.
 */
package com.ixsavan.idi.entities;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchCondition extends BaseEntity {
	/**
	 * Starts as a two-element array, so getCenterLocation uses it unless it is set to null or to
	 * another length.
	 */
	@JsonProperty("location")
	public double[] location = new double[2];
	/**
	 * Eight values read as four lat/long pairs; the center uses pairs 0 and 2.
	 */
	@JsonProperty("region")
	public double[] region = new double[8];
	@JsonProperty("address")
	public String address;
	@JsonProperty("type")
	public int type;
	@JsonProperty("category")
	public int category;
	@JsonProperty("text")
	public String text;
	@JsonProperty("latitude")
	public double latitude;
	@JsonProperty("longitude")
	public double longitude;
	@JsonProperty("page_no")
	public int pageNo;
	@JsonProperty("page_size")
	public int pageSize;
	
	@JsonIgnore
	public Location getCenterLocation() {
		Location loc = new Location("idi");
		if(location!= null && location.length == 2) {
			loc.setLatitude(location[0]);
			loc.setLongitude(location[1]);
		} else if(region!=null && region.length == 8) {
			// Midpoint of pairs 0 and 2: with region[0]=10, region[4]=30, region[1]=20 and
			// region[5]=40, the center is 20, 30.
			loc.setLatitude((region[0] + region[4]) / 2);
			loc.setLongitude((region[1] + region[5]) / 2);
		}
		// If neither array has the expected length, the Location keeps its default coordinates.
		return loc;
	};
}
