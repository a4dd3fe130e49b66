/*
 * Declares greenDAO column descriptors for PlaceTypeInfoDAO's table: each Property carries an
 * ordinal, Java type, field name, primary-key flag and column name, and only id is flagged as key.
 */
package com.ixsavan.idi.database;

import de.greenrobot.dao.Property;

public class PlaceTypeInfoDAO$Properties {
	public final static Property id = new Property(0, Long.class, "id", true,
			"PLACE_TYPE_ID");
	public final static Property type = new Property(1, Integer.class, "type",
			false, "TYPE");
	public final static Property name = new Property(2, String.class, "name",
			false, "NAME");
	public final static Property iconId = new Property(3, String.class,
			"iconId", false, "ICON_ID");
	public final static Property searchable = new Property(4, Integer.class,
			"searchable", false, "SEARCHABLE");
};
