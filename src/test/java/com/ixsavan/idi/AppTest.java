package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import android.view.View;
import android.widget.EditText;

import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.LeftMenuView;
import com.ixsavan.idi.entities.RegisterCondition;
import com.ixsavan.idi.entities.response.LoginResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import stubserver.StandInServer;
import unnamed.JsonUtils;
import unnamed.Md5Utils;
import unnamed.ServerApi;

/**
 * Base of the job tests: the server stand-in on a free loopback port, the app pointed at it
 * with its own host setting, and helpers to wait for replies and follow started activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			server = StandInServer.start(0);
		}
	}

	private final List<Activity> screens = new ArrayList<Activity>();

	/**
	 * Each test is a fresh start of the app: the app points at the stand-in, the framework clock
	 * reads the real date, the local broadcasts start afresh (the manager is static, so the screens
	 * of earlier tests would hear them), the launch throttles are clear, and the screens opened are
	 * followed so that they can be stopped afterwards.
	 */
	@Before
	public void pointAppAtServer() {
		ServerApi.setHostReplacement("server.example:6789", "127.0.0.1:" + server.port());
		ServerApi.applyHostReplacement();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(LeftMenuView.class, "lastClickTime", 0L);
		SubActivity.lastLaunchTime = 0;
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				screens.add(activity);
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/** The screens left open are stopped as the system stops them, so they stop listening. */
	@After
	public void closeScreens() {
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		for (Activity screen : screens) {
			system.callActivityOnPause(screen);
			system.callActivityOnStop(screen);
		}
	}

	/** A device's content provider that holds nothing; the tests' providers extend it. */
	public static class DeviceProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's media store: a camera's output file is scanned and keeps its file uri. */
	public static class MediaScanner extends DeviceProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}
	}

	/** Creates an account through the app's own CreateUser request; returns the e-mail. */
	protected static String register(String name, String password) {
		RegisterCondition condition = new RegisterCondition();
		condition.email = name.toLowerCase() + System.nanoTime() + "@example.com";
		condition.uid = condition.email;
		condition.name = name;
		condition.pass = Md5Utils.md5(password);
		LoginResponse reply = (LoginResponse) JsonUtils.fromJson(
				ServerApi.executeWithImage("CreateUser", condition, null), LoginResponse.class);
		assertEquals(0, reply.errorCode);
		return condition.email;
	}

	/** Logs in on the Login screen as a user does, and returns the main screen it opens. */
	protected static MainActivity logIn(final Login login, String email, String password) throws Exception {
		((EditText) login.findViewById(R.id.et_login_userid)).setText(email);
		((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
		View button = login.findViewById(R.id.bt_login_login);
		if (login.findViewById(R.id.al_ll_logininput).getVisibility() != View.VISIBLE) {
			button.performClick();
		}
		button.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return startNext(MainActivity.class);
	}

	/** A new user, logged in on the Login screen; returns the main screen. */
	protected static MainActivity signedIn(String name) throws Exception {
		String email = register(name, "secret1");
		return logIn(launch(Login.class, new Intent()), email, "secret1");
	}

	/** Runs the main looper until the condition holds: replies arrive on real threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The next activity the app started, of the given type, created and shown as the system would. */
	protected static <T extends Activity> T startNext(Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull("no activity " + type.getSimpleName() + " started", intent);
		} while (!type.getName().equals(intent.getComponent().getClassName()));
		return launch(type, intent);
	}

	/** The phone turns: the screen is paused, saved, stopped and destroyed, then built again from its state. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T turn(T screen) {
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		Bundle state = new Bundle();
		system.callActivityOnPause(screen);
		system.callActivityOnSaveInstanceState(screen, state);
		system.callActivityOnStop(screen);
		system.callActivityOnDestroy(screen);
		screens.remove(screen);
		return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent())
				.create(state).start().postCreate(state).resume().visible().get();
	}

	/** Creates the activity; as on a device, one that finishes in onCreate goes no further. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		return controller.get();
	}
}
