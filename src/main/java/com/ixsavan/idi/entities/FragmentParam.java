/*
 * Serializable pair of a fragment name and an Android Bundle of arguments.
 */
package com.ixsavan.idi.entities;

import android.os.Bundle;

import java.io.Serializable;

public class FragmentParam implements Serializable {
	public String fragmentName;
	public Bundle param;
}
