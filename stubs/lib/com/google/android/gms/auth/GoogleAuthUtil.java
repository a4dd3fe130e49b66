// Stand-in for Google Play services' GoogleAuthUtil (a sign-in service): only the account a test set on PlusClient has a token.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.plus.PlusClient;

import java.io.IOException;

public class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		String token = PlusClient.tokenOf(accountName);
		if (token == null) {
			throw new GoogleAuthException("Unknown account");
		}
		return token;
	}
}
