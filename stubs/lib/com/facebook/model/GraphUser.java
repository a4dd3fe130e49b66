// Stand-in for the Facebook SDK 3.x GraphUser (a sign-in service): the signed-in account's id and name.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
