// Stand-in for the Facebook SDK 3.x Response (a sign-in service): what a stand-in Request answered.
package com.facebook;

import com.facebook.model.GraphUser;

public class Response {
	/** The account a "me" request answered with; null for other requests or without an open session. */
	final GraphUser user;

	Response(GraphUser user) {
		this.user = user;
	}
}
