/*
 * Serializable check-in record that pairs the user's own latitude and longitude with the place's,
 * plus name, status, id and an event flag.
 */
package com.ixsavan.idi.entities;

import java.io.Serializable;

public class CheckInObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mName;
	public String mStatus;
	public String mId;
	public double mMyLocationlatitude;
	public double mMyLocationlongitude;
	public double mPlaceLocationlatitude;
	public double mPlaceLocationlongitude;
	public boolean isEvent;
}
