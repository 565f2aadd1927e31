/*
 * Runs the app once under Robolectric and prints what its first screens show. StubServer is
 * started on the seed file, and its address is handed to the app through both a system property
 * and Const.SERVER. The installed package is given a signing certificate the app does not accept,
 * and WelcomeActivity is built so its latest toast and finishing state can be reported.
 * MainActivity is then built, settled and printed, switched to its announcement tab by a click,
 * settled and printed again. settle has to follow each step because server replies are handled on
 * the main looper only after it is drained.
 */
package com.solnovo.guguxiong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solnovo.guguxiong.activity.MainActivity;
import com.solnovo.guguxiong.activity.WelcomeActivity;
import com.solnovo.guguxiong.net.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric against the backend stand-in (stubs/server/seed.json): the
 * launcher WelcomeActivity with a signing certificate of its own (its check refuses it), then
 * MainActivity behind the check; each screen is printed as its visible texts.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start("stubs/server/seed.json", 0);
		System.setProperty("guguxiong.server", server.url());
		Const.SERVER = server.url();
		// 安装时的签名证书，和应用接受的不同
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] { new Signature("30820122300d") };

		// setup() takes the activity through create, start and resume, so its certificate check
		// has already run when the toast and isFinishing are read.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("== WelcomeActivity\ntoast: " + ShadowToast.getTextOfLatestToast() + "\nfinishing: " + welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		print("MainActivity (首页)", main);
		// The click switches the tab. The announcement fragment's requests go out, and settle lets
		// their replies land before the tree is printed.
		main.findViewById(R.id.rb_main_announcement).performClick();
		settle();
		print("MainActivity (公告)", main);
		server.stop();
	}

	/** 让后台请求的回调在主线程执行完 */
	private static void settle() throws InterruptedException {
		// Thirty rounds of draining the main looper with a 100 ms pause give replies roughly three
		// seconds to post their callbacks. No condition is checked, so the loop always runs all
		// thirty rounds.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	private static void print(String title, Activity activity) {
		StringBuilder sb = new StringBuilder("== " + title + "\n");
		texts(activity.getWindow().getDecorView(), sb);
		System.out.print(sb);
	}

	/**
	 * Walks the tree depth first and appends the text of each visible, non-empty TextView (buttons
	 * included) on its own line. A hidden view ends the walk for its whole subtree. For an
	 * AdapterView the real children are skipped and each adapter row is built fresh, so rows
	 * outside the visible area are printed too.
	 */
	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof AdapterView) {
			// 列表按适配器的每一行输出
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			// A list whose adapter is not set yet contributes nothing instead of throwing.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				texts(adapter.getView(i, null, (ViewGroup) view), sb);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
