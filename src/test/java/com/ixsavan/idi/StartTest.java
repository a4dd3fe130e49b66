/*
 * Drives the app from the launcher to the main screen. It starts SplashActivity, steps through
 * MainActivity to Login, registers an account and logs in with it, then expects NearbyFragment in
 * the content frame.
 */
package com.ixsavan.idi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SplashActivity;
import com.ixsavan.idi.activities.fragments.NearbyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: from the launcher to Login, and after logging in to the main screen with Nearby. */
public class StartTest extends AppTest {
	@Test
	public void launcherShowsLoginThenMainScreenAfterLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainActivity gate = startNext(MainActivity.class);
		// MainActivity only passes through here: it must already be finishing by the time Login is
		// the next screen started.
		assertTrue(gate.isFinishing());
		Login login = startNext(Login.class);
		assertNotNull(login.findViewById(R.id.bt_login_login));

		String email = register("Anna", "secret1");
		MainActivity main = logIn(login, email, "secret1");
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NearbyFragment);
	}
}
