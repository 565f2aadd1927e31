/*
 * Covers the launch path. This means WelcomeActivity's certificate check, its QR and version
 * requests, and the timed move to the guide or main screen, then the guide's start button,
 * MainActivity's tabs and the double back press. Before every test the package gets a certificate
 * the app does not accept, so WelcomeActivity toasts and finishes during setup. Tests then call
 * getQR and getVersion on that instance directly. Server answers are changed per test by editing
 * server.state() before the request is made.
 */
package com.solnovo.guguxiong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.solnovo.guguxiong.AppTestCase;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.announcement.AnnouncementFragment;
import com.solnovo.guguxiong.home.HomeFragment;
import com.solnovo.guguxiong.mall.MallFragment;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.order.OrderFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestCase {

	@Before
	public void installWithAForeignCertificate() {
		// Replaces the signatures in the package info served by Robolectric's package manager, so
		// the app's check reads this single certificate.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] { new Signature("30820122300d") };
	}

	private WelcomeActivity refusedWelcome() {
		return Robolectric.setupActivity(WelcomeActivity.class);
	}

	@Test
	public void welcomeRefusesACertificateItDoesNotKnow() {
		WelcomeActivity activity = refusedWelcome();
		assertEquals("您的软件有盗版风险，请卸载后从正规渠道重新下载！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void behindTheCheckQrAndCurrentVersionMoveOnAfterTwoSeconds() {
		WelcomeActivity activity = refusedWelcome();
		activity.getQR();
		// getQR stores the invite address from the reply in Const.QR, so waiting on that value
		// shows the reply was handled.
		waitFor(() -> "http://api.shop.example/invite/".equals(Const.QR));
		activity.getVersion();
		waitFor(() -> !activity.pd.isShowing());
		// The move is scheduled two seconds out. At 1.9 s nothing has started, and after another
		// 0.2 s the guide starts because isFirst has not been saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, nextStarted(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ApagerActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

		// With isFirst saved as "1", the same delay leads to MainActivity instead.
		activity.localSave("isFirst", "1");
		activity.getVersion();
		waitFor(() -> !activity.pd.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void aRefusedVersionCheckShowsWhyAndMovesOn() {
		// Without a version entry the check is refused. The app toasts the reason and still moves
		// on to the guide after the delay.
		server.state().remove("version");
		WelcomeActivity activity = refusedWelcome();
		activity.getVersion();
		waitForToast("暂无版本信息");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ApagerActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void maintenanceDialogExitsTheApp() {
		// maintain set to "1" makes the version reply open a maintenance dialog. Its confirm
		// button also finishes the separately built MainActivity.
		server.state().getAsJsonObject("version").addProperty("maintain", "1");
		WelcomeActivity activity = refusedWelcome();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		activity.getVersion();
		AlertDialog dialog = dialogTitled("系统维护");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void olderVersionOffersTheDownloadAndExits() {
		// A latest version above the installed one opens an update dialog. Confirming starts an
		// ACTION_VIEW intent to the download address and finishes MainActivity.
		server.state().getAsJsonObject("version").addProperty("latest", "2.0.0");
		WelcomeActivity activity = refusedWelcome();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		activity.getVersion();
		AlertDialog dialog = dialogTitled("版本更新");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.appserver.example/download/app.apk", view.getDataString());
		assertTrue(main.isFinishing());
	}

	private static AlertDialog dialogTitled(String title) {
		// Waits until the latest dialog carries the expected title, since the reply that opens it
		// arrives asynchronously.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void guideLastPageSavesIsFirstAndOpensMain() {
		ApagerActivity activity = Robolectric.setupActivity(ApagerActivity.class);
		((ViewPager) activity.findViewById(R.id.vp_apager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> buttons = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(buttons, "立即体验", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		// The button saves isFirst as "1", starts MainActivity and finishes the guide.
		assertEquals("1", activity.localGet("isFirst"));
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static Fragment shown(MainActivity main) {
		// Fragment transactions run later on the main looper, so idling applies them before the
		// container is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.flayout_main_content);
	}

	@Test
	public void tabsNeedALoginExceptHomeAndAnnouncements() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(shown(main) instanceof HomeFragment);
		click(main, R.id.rb_main_announcement);
		assertTrue(shown(main) instanceof AnnouncementFragment);
		click(main, R.id.rb_main_mall);
		// With no stored user, the mall tab starts LoginActivity and the shown fragment stays the
		// announcements.
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(shown(main) instanceof AnnouncementFragment);

		login("1", "13800000001");
		// A RESULT_OK from login then shows the mall fragment that was asked for. After that, the
		// order tab opens without starting login.
		shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), MainActivity.RESULT_OK, null);
		assertTrue(shown(main) instanceof MallFragment);
		click(main, R.id.rb_main_order);
		assertEquals(null, nextStarted(main));
		assertTrue(shown(main) instanceof OrderFragment);
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only toasts. A second one right after finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
