/*
 * Holds two jagged int tables, lv and idx, and a String array mc, under JSON keys of the same
 * names.
 */
package com.ixsavan.idi.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LocationEntity implements Serializable{
	@JsonProperty("lv")
	public int[][] lv;
	
	@JsonProperty("idx")
	public int[][] idx;
	
	@JsonProperty("mc")
	public String[] mc;
	
	/**
	 * Allocates only the outer rows: new LocationEntity(3) gives lv and idx three null rows each,
	 * and mc stays null.
	 */
	public LocationEntity(int lenght){
		idx = new int[lenght][];
		lv = new int[lenght][];		
	}
}
