/*
 * In-memory place category node used by MasterInfo, built from a server PlaceTypeEntity or from
 * stored column values, and holding its children in subTypes.
 */
package com.ixsavan.idi.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaceTypeInfo implements Serializable {
	public Long id;
	public int type;
	public String name;
	public String iconId;
	public int searchable;
	public boolean selected;
	public List<PlaceTypeInfo> subTypes;
	
	/**
	 * Leaves id null, and the entity's search value becomes searchable.
	 */
	public PlaceTypeInfo(PlaceTypeEntity res) {
		type = res.type;
		name = res.name;
		iconId = res.icon;
		searchable = res.search;
	}
	
	public PlaceTypeInfo(Long id, int type, String name, String iconId, int searchable) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.iconId = iconId;
		this.searchable = searchable;
	}
	
	/**
	 * Creates subTypes on the first child, so a type with no children keeps subTypes null.
	 */
	public void add(PlaceTypeInfo placeType) {
		if(subTypes==null) {
			subTypes = new ArrayList<PlaceTypeInfo>();
		}
		subTypes.add(placeType);
	}
}
