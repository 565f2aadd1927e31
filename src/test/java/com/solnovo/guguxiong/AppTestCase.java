/*
 * Base class for the app's Robolectric tests. Before each test it starts a fresh StubServer from
 * the seed file and resets the static fields of Const, so that a login flag, location or area set
 * by one test does not carry into the next. After each test it stops the server. Subclasses use
 * its helpers to store a login in the app's preferences, to read, type and click views by id, and
 * to drain the main looper until replies from the server's threads have been handled.
 */
package com.solnovo.guguxiong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovo.guguxiong.net.Const;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Each test runs against a fresh backend stand-in started on the shipped seed.json. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start("stubs/server/seed.json", 0);
		// Each test's server is new, so the app's base address must be set again before any
		// activity is built.
		Const.SERVER = server.url();
		Const.QR = "";
		Const.isLoginOut = false;
		Const.isFresh = false;
		Const.PARENT_ID = null;
		Const.REGION_ID = null;
		Const.lat = 0;
		Const.lon = 0;
		Const.area = "";
		Const.larea = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A seed user is logged in, as LoginActivity saves it. */
	protected static void login(String userId, String phone) {
		// commit() writes synchronously, so an activity built right afterwards already sees the
		// user. The file name and keys must be the ones the app reads.
		RuntimeEnvironment.getApplication().getSharedPreferences("national", Context.MODE_PRIVATE).edit()
				.putString("user_id", userId).putString("phone", phone).commit();
	}

	/** Runs the main looper until the condition holds (replies come from the server's threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// 500 rounds with 20 ms pauses cap the wait at about ten seconds plus idling time. The
		// condition is checked right after each drain, so a reply handled in that drain ends the
		// wait at once.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes an AssertionError so the test fails without the helpers
				// declaring a checked exception.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Number of data rows (headers and footers left out). */
	protected static int rows(View listView) {
		ListView list = (ListView) listView;
		// Adapter count includes headers and footers. Example: one header, ten data rows and a
		// load-more footer give a count of 12, and this returns 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A pull-to-refresh gesture on the list. */
	protected static void pull(ListView list) {
		// The three events share the down time t, as MotionEvent requires. They form a press near
		// the top, a move 390 pixels lower 50 ms later, and a release there.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call pops the next recorded start, so repeated calls return later intents, and null
		// once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
