/*
 * Serializable holder for two integer codes and a fragment name, passed around together as one
 * object.
 */
package com.ixsavan.idi.entities;

import java.io.Serializable;

public class ActivityParam implements Serializable {
	public int activityCode;
	public int requestCode;
	public String fragmentName;
}
