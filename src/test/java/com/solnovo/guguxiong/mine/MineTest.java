/*
 * Robolectric tests drive the mine tab of MainActivity and the screens it opens, against the test
 * server whose JSON state the tests read and edit through server.state(). The helper mine logs a
 * user in, opens the tab and waits until the score label is filled, so each test starts from a
 * loaded profile. The helpers opens, confirm and askedMessage each turn a click, the latest
 * dialog's positive button or the latest dialog's message into one call. Where a test edits the
 * server state, it opens a new screen afterwards so the app fetches the changed figures.
 */
package com.solnovo.guguxiong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solnovo.guguxiong.AppTestCase;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.MainActivity;
import com.solnovo.guguxiong.activity.RegistActivity;
import com.solnovo.guguxiong.net.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestCase {

	/**
	 * Logs in with a phone made by appending the id to a fixed prefix, so "1" gives 13800000001.
	 * It idles the main looper so the tab click is handled, then waits for the score label; the
	 * findViewById check comes first so the wait never reads a label the tab has not inflated yet.
	 */
	private MainActivity mine(String userId) {
		login(userId, "1380000000" + userId);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.rb_main_mine);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> main.findViewById(R.id.tv_mine_score) != null && text(main, R.id.tv_mine_score).startsWith("积分："));
		return main;
	}

	/**
	 * Returns the started activity's short class name, relative to the app package, for example
	 * ".mine.SignActivity". It expects the click to start something, because it calls getComponent
	 * on the result without a null check.
	 */
	private static String opens(Activity activity, int id) {
		click(activity, id);
		return nextStarted(activity).getComponent().getShortClassName();
	}

	/**
	 * Presses the positive button of the most recently shown dialog, then idles the main looper so
	 * the button's handler and any work it posts run before the caller asserts.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the message of the latest dialog through its shadow, so the caller can check what the
	 * app asked before confirming.
	 */
	private static String askedMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void mineShowsTheUserAndOpensItsEntries() {
		MainActivity main = mine("1");
		waitFor(() -> "张小明".equals(text(main, R.id.tv_mine_nick)));
		assertEquals("积分：100", text(main, R.id.tv_mine_score));
		assertEquals(".mine.SignActivity", opens(main, R.id.tv_mine_sign));
		assertEquals(".mine.MsgActivity", opens(main, R.id.flayout_mine_notice));
		assertEquals(".mine.ScoreActivity", opens(main, R.id.tv_mine_score));
		assertEquals(".mine.PersonalInfoActivity", opens(main, R.id.tv_mine_info));
		assertEquals(".mine.InvateActivity", opens(main, R.id.tv_mine_invate));
		assertEquals(".mine.AboutActivity", opens(main, R.id.tv_mine_about));
		assertEquals(".activity.RegistRuleActivity", opens(main, R.id.tv_mine_rule));
		// The call entry only asks first: nothing is started until the dialog is confirmed, and
		// then an ACTION_CALL intent to the service number follows.
		click(main, R.id.tv_mine_call);
		assertEquals(null, nextStarted(main));
		confirm();
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02812345678", call.getDataString());
	}

	@Test
	public void withdrawNeedsCashPointsThenAPayPassword() {
		MainActivity main = mine("1");
		waitFor(() -> "张小明".equals(text(main, R.id.tv_mine_nick)));
		assertEquals(".mine.TXActivity", opens(main, R.id.tv_mine_tixian));

		// User 2 has no cash points in the server state, so the withdraw entry shows a toast that
		// is read at once, without waiting.
		MainActivity poor = mine("2");
		click(poor, R.id.tv_mine_tixian);
		assertEquals("您没有可提现的现金积分", ShadowToast.getTextOfLatestToast());

		// Gives the second user in the server's users array ten cash points. A fresh mine call
		// reloads the profile so the app sees that figure, which gets past the points check and
		// stops at the missing withdrawal password.
		server.state().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("cashScores", 10);
		MainActivity noPassword = mine("2");
		waitFor(() -> "李小红".equals(text(noPassword, R.id.tv_mine_nick)));
		click(noPassword, R.id.tv_mine_tixian);
		assertEquals("你还未设置提现密码", askedMessage());
		confirm();
		// Confirming the no-password dialog leads to the screen where that password is set.
		assertEquals(".mine.PwdSetActivity", nextStarted(noPassword).getComponent().getShortClassName());
	}

	@Test
	public void convertingAsksWithTheServersFigureThenMovesThePoints() {
		MainActivity main = mine("1");
		click(main, R.id.btn_mine_switch);
		// The dialog text comes from the server's reply, so the test first waits for a dialog
		// whose message starts with the convert prefix before asserting the full text.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && askedMessage().startsWith("您转化"));
		assertEquals("您转化的消费积分为5.0分", askedMessage());
		confirm();
		// Confirming moves the points, and the score label goes from 100 to 105. A second convert
		// is then refused with a not-enough-points toast.
		waitFor(() -> "积分：105".equals(text(main, R.id.tv_mine_score)));
		click(main, R.id.btn_mine_switch);
		waitForToast("积分不足");
	}

	@Test
	public void signInOncePerDay() {
		login("1", "13800000001");
		SignActivity sign = Robolectric.setupActivity(SignActivity.class);
		click(sign, R.id.btn_sign);
		// Signing raises the shop points shown to 60. A second press on the same day gives a
		// toast, and the label keeps 60.
		waitFor(() -> "商城积分：60".equals(text(sign, R.id.tv_sign_score)));
		click(sign, R.id.btn_sign);
		waitForToast("今天已经签到过了");
		assertEquals("商城积分：60", text(sign, R.id.tv_sign_score));
	}

	@Test
	public void aboutShowsTheVersionAndTheMenuShowsThePointsRules() {
		assertEquals("版本号：1.0.0", text(Robolectric.setupActivity(AboutActivity.class), R.id.tv_about_version));
		login("1", "13800000001");
		ScoreActivity score = Robolectric.setupActivity(ScoreActivity.class);
		click(score, R.id.tv_view_title_menu);
		// HelpActivity is built from the very intent the title menu started, so the test checks
		// that this intent carries what the help screen needs to show the points rules text and
		// title.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, nextStarted(score)).setup().get();
		assertEquals(help.getString(R.string.jf_rule), text(help, R.id.tv_help));
		assertEquals("积分规则", text(help, R.id.tv_view_title));
	}

	@Test
	public void scoreListsIncomeThenSpending() {
		login("1", "13800000001");
		ScoreActivity score = Robolectric.setupActivity(ScoreActivity.class);
		ListView list = score.findViewById(R.id.xlv_income_record);
		// The first load must fill both the income total and a first page of ten rows before the
		// footer is used.
		waitFor(() -> "100".equals(text(score, R.id.tv_income_record_money)) && rows(list) == 10);
		// The last adapter position is the load-more footer. Clicking its view asks for the next
		// page, which brings the rows to 12.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == 12);
		// Income rows show their amount with a plus sign. After the switch to spending, the list
		// has 3 rows and their amounts carry a minus sign.
		assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_adapter_record_line3)).getText().toString().startsWith("+"));
		click(score, R.id.btn_income_record_out);
		waitFor(() -> rows(list) == 3);
		assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_adapter_record_line3)).getText().toString().startsWith("-"));
	}

	@Test
	public void costsAndFollowsListAndAFollowCanBeCancelled() {
		login("1", "13800000001");
		OutActivity out = Robolectric.setupActivity(OutActivity.class);
		ListView costs = out.findViewById(R.id.xlv_addr);
		waitFor(() -> rows(costs) == 3);
		// a refused pull stops refreshing, so the next pull asks again
		login("999", "13800000999");
		pull(costs);
		waitForToast("用户不存在");
		login("1", "13800000001");
		// Appends a cost record to user 1's server list, so the second pull can only reach four
		// rows by fetching again.
		server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("scorecost_list")
				.add(JsonParser.parseString("{\"title\":\"兑换\",\"score\":\"5\",\"time\":\"2024-06-01 10:00:00\"}"));
		pull(costs);
		waitFor(() -> rows(costs) == 4);

		CareActivity care = Robolectric.setupActivity(CareActivity.class);
		ListView list = care.findViewById(R.id.xlv_addr);
		waitFor(() -> rows(list) == 4);
		// Cancelling the follow in row 1 asks first. After confirming, both the list and the
		// server's follows array drop from four entries to three.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_adapter_care_cancel).performClick();
		assertEquals("是否取消关注？", askedMessage());
		confirm();
		waitFor(() -> rows(list) == 3);
		assertEquals(3, server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("follows").size());
	}

	@Test
	public void cashPointRecordsConvertAndWithdrawOnlyWithPoints() {
		login("1", "13800000001");
		OutcomeRecordActivity record = Robolectric.setupActivity(OutcomeRecordActivity.class);
		// The cash score is shown with one decimal, and the list must hold its two records before
		// the buttons are used.
		waitFor(() -> "100.0".equals(text(record, R.id.tv_outcome_record_score))
				&& rows(record.findViewById(R.id.xlv_outcome_record)) == 2);
		assertEquals("已提现：80", text(record, R.id.tv_outcome_record_past));
		click(record, R.id.btn_outcome_record_switch);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && askedMessage().startsWith("您本次"));
		// The server's message reports 50.0 shop points turned into 5.0 consumption points. After
		// confirming, the shown cash score rises from 100.0 to 105.0.
		assertEquals("您本次转换50.0商城积分，可获得5.0消费积分", askedMessage());
		confirm();
		waitFor(() -> "105.0".equals(text(record, R.id.tv_outcome_record_score)));
		assertEquals(".mine.TXActivity", opens(record, R.id.btn_outcome_record_start));

		// User 3 has a cash score of 0.0, so pressing start withdrawal gives a toast that is read
		// at once.
		login("3", "13800000003");
		OutcomeRecordActivity none = Robolectric.setupActivity(OutcomeRecordActivity.class);
		waitFor(() -> "0.0".equals(text(none, R.id.tv_outcome_record_score)));
		click(none, R.id.btn_outcome_record_start);
		assertEquals("积分不足，不能提现", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopPointRecordsLeadToTheMall() {
		login("1", "13800000001");
		OutcomeRecordActivity2 record = Robolectric.setupActivity(OutcomeRecordActivity2.class);
		// Unlike the cash screen, this shop points screen shows its balance without decimals. Its
		// start button leads to the mall web page.
		waitFor(() -> "50".equals(text(record, R.id.tv_outcome_record_score))
				&& rows(record.findViewById(R.id.xlv_outcome_record)) == 3);
		assertEquals("已消费：80", text(record, R.id.tv_outcome_record_past));
		assertEquals(".home.ShopWebViewActivity", opens(record, R.id.btn_outcome_record_start));
	}

	@Test
	public void invitationShowsTheQrSharesAndListsAllies() throws Exception {
		// The QR content is expected to be this prefix followed by the user id, so setting the
		// static first makes the expected text known.
		Const.QR = "http://api.shop.example/invite/";
		login("1", "13800000001");
		InvateActivity invate = Robolectric.setupActivity(InvateActivity.class);
		waitFor(() -> "hi, 我是张小明".equals(text(invate, R.id.tv_invate_name)));
		Bitmap qr = ((BitmapDrawable) ((ImageView) invate.findViewById(R.id.iv_invate_qr)).getDrawable()).getBitmap();
		// Copies the bitmap's ARGB pixels into ZXing's luminance source and hybrid binarizer, so
		// the assertion checks the decoded content and not just that an image is present.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals(Const.QR + "1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		// A long press on the QR opens an item dialog. Item 0 shares, and the toast reports it.
		invate.findViewById(R.id.iv_invate_qr).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());

		// Registers a new phone with the inviter's id and type as extras. The code typed in is
		// read from the server's smsCodes map for that phone.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
				new Intent().putExtra("tj_id", "1").putExtra("tj_type", "1")).setup().get();
		type(regist, R.id.et_regist_uname, "13900000012");
		click(regist, R.id.btn_regist_get_code);
		waitForToast("验证码已发送");
		type(regist, R.id.et_regist_code, server.state().getAsJsonObject("smsCodes").get("13900000012").getAsString());
		type(regist, R.id.et_regist_pwd, "pass1234");
		click(regist, R.id.cb_regist_agree);
		click(regist, R.id.btn_regist_submit);
		waitFor(regist::isFinishing);

		// Logs in as user 1 again before the ally list opens, so the list loads the inviter's
		// allies, now three after the new registration.
		login("1", "13800000001");
		click(invate, R.id.tv_view_title_menu);
		AllyActivity allies = Robolectric.buildActivity(AllyActivity.class, nextStarted(invate)).setup().get();
		waitFor(() -> rows(allies.findViewById(R.id.xlv_addr)) == 3);
	}
}
