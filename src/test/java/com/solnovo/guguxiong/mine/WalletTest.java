/*
 * Robolectric tests cover the wallet screens reached from personal info: account and third-party
 * info, delivery addresses, bank accounts, withdrawal and the pay password. They check both what
 * the screens show and what lands in the test server's JSON state. The helpers user, pick and
 * submitExpecting read a user from that state, choose a dialog item, and click then read the
 * latest toast. withdraw fills the withdrawal form step by step and is reused for both refused and
 * accepted withdrawals.
 */
package com.solnovo.guguxiong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnovo.guguxiong.AppTestCase;
import com.solnovo.guguxiong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestCase {

	/**
	 * Returns a user object from the server state by position, so index 0 is the user with id 1.
	 * The tests both read figures the app stored from it and add properties to it before opening a
	 * screen.
	 */
	private JsonObject user(int index) {
		return server.state().getAsJsonArray("users").get(index).getAsJsonObject();
	}

	/**
	 * Clicks the zero-based item of the latest dialog's list, then idles the main looper so the
	 * choice is applied before the next assertion.
	 */
	private static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asserts right after the click with no waiting, so it suits only checks whose toast appears
	 * during the click itself, such as empty-field validation.
	 */
	private static void submitExpecting(Activity activity, int button, String toast) {
		click(activity, button);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personalInfoOpensAccountAddressesThirdPartyBankAndPasswords() {
		login("1", "13800000001");
		PersonalInfoActivity info = Robolectric.setupActivity(PersonalInfoActivity.class);
		click(info, R.id.tv_personal_info);
		AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, nextStarted(info)).setup().get();
		waitFor(() -> "姓名：张小明".equals(text(account, R.id.tv_account_info_name)));
		assertEquals("手机号：13800000001", text(account, R.id.tv_account_info_phone));
		click(info, R.id.tv_personal_account);
		ThirdAccountActivity third = Robolectric.buildActivity(ThirdAccountActivity.class, nextStarted(info)).setup().get();
		waitFor(() -> rows(third.findViewById(R.id.xlv_addr)) == 2);
		// Entries and expected screens are paired by index.
		int[] entries = { R.id.tv_personal_addr, R.id.tv_personal_bank, R.id.tv_personal_pay_pwd };
		String[] screens = { ".mine.AddrActivity", ".mine.BankActivity", ".mine.PwdSetActivity" };
		for (int i = 0; i < entries.length; i++) {
			click(info, entries[i]);
			assertEquals(screens[i], nextStarted(info).getComponent().getShortClassName());
		}
		// The login password entry is told apart by its flag extra "update", not by the class it
		// starts.
		click(info, R.id.tv_personal_login_pwd);
		assertEquals("update", nextStarted(info).getStringExtra("flag"));
	}

	@Test
	public void anAddressIsCheckedThenStored() {
		login("1", "13800000001");
		AddrActivity addr = Robolectric.setupActivity(AddrActivity.class);
		click(addr, R.id.tv_view_title_menu);
		EditAddrActivity edit = Robolectric.buildActivity(EditAddrActivity.class, nextStarted(addr)).setup().get();
		// Each save with a field missing is refused by a toast naming the next empty field, in the
		// order name, phone, address.
		submitExpecting(edit, R.id.btn_edit_addr_save, "请输入收货人姓名");
		type(edit, R.id.et_edit_addr_name, "张小明");
		submitExpecting(edit, R.id.btn_edit_addr_save, "请输入手机号码");
		type(edit, R.id.et_edit_addr_phone, "13800000001");
		submitExpecting(edit, R.id.btn_edit_addr_save, "请输入详细地址");
		type(edit, R.id.et_edit_addr_address, "春熙路1号");
		click(edit, R.id.cb_edit_addr_default);
		click(edit, R.id.btn_edit_addr_save);
		waitFor(edit::isFinishing);
		// A full save finishes with RESULT_OK and stores the address as the first entry of user
		// 0's addresses, with is_default "1" from the ticked box.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		JsonObject stored = user(0).getAsJsonArray("addresses").get(0).getAsJsonObject();
		assertEquals("春熙路1号", stored.get("address").getAsString());
		assertEquals("1", stored.get("is_default").getAsString());
	}

	@Test
	public void bankAccountsShowTheirIconAndAreDeletedAfterASwipe() {
		login("1", "13800000001");
		BankActivity bank = Robolectric.setupActivity(BankActivity.class);
		ListView list = bank.findViewById(R.id.xlv_addr);
		// The test also waits for more than two child views, so rows are laid out before the swipe
		// below aims at child 1 by its on-screen position.
		waitFor(() -> rows(list) == 2 && list.getChildCount() > 2);
		ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_adapter_bank_head);
		// The icon of row 1 must come from the drawable resource for that account's bank.
		assertEquals(R.drawable.zhaoshang, shadowOf(icon.getDrawable()).getCreatedFromResId());

		View row = list.getChildAt(1);
		// The swipe runs from x 250 to x 20 at the vertical centre of child 1, a leftward drag of
		// 230 pixels within 100 ms, and must reveal the row's delete button.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
		View delete = row.findViewById(R.id.delete_tx);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting asks for confirmation. The positive button is pressed directly and the looper
		// idled so the delete request is sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the remaining account is shown in a reused row view: no delete button until it is swiped
		waitFor(() -> rows(list) == 1 && list.getChildAt(1).findViewById(R.id.delete_tx) != null
				&& list.getChildAt(1).findViewById(R.id.delete_tx).getVisibility() == View.GONE);
		// The server keeps one account after the delete, and the title menu then leads to the
		// add-bank screen.
		assertEquals(1, user(0).getAsJsonArray("accounts").size());
		click(bank, R.id.tv_view_title_menu);
		assertEquals(".mine.AddBankActivity", nextStarted(bank).getComponent().getShortClassName());
	}

	@Test
	public void anAccountIsBoundWithThePickedBank() {
		login("1", "13800000001");
		BankActivity bank = Robolectric.setupActivity(BankActivity.class);
		waitFor(() -> rows(bank.findViewById(R.id.xlv_addr)) == 2);
		click(bank, R.id.tv_view_title_menu);
		Intent add = nextStarted(bank);
		AddBankActivity activity = Robolectric.buildActivity(AddBankActivity.class, add).setup().get();
		// pd is the activity's progress dialog. Waiting for it to close lets the screen's first
		// request finish before the bank picker is used.
		waitFor(() -> !activity.pd.isShowing());
		int submit = R.id.btn_add_bank_submit;
		// Validation runs field by field, and each submit names the first field still missing.
		submitExpecting(activity, submit, "请选择银行");
		click(activity, R.id.tv_add_bank_select);
		// Item 2 is the third bank in the picker, which the server later stores as bank_id "3".
		pick(2);
		assertEquals("招商银行", text(activity, R.id.tv_add_bank_select));
		submitExpecting(activity, submit, "请输入真实姓名");
		type(activity, R.id.et_add_bank_name, "张小明");
		submitExpecting(activity, submit, "请输入账户名");
		type(activity, R.id.et_add_bank_account, "6225000011112222");
		submitExpecting(activity, submit, "请输入开户行名称");
		type(activity, R.id.et_add_bank_name_detail, "招商银行");
		submitExpecting(activity, submit, "请输入预留电话");
		type(activity, R.id.et_add_bank_phone, "13800000001");
		submitExpecting(activity, submit, "请输入验证码");
		click(activity, R.id.btn_add_bank_get_code);
		waitForToast("验证码已发送");
		String code = server.state().getAsJsonObject("smsCodes").get("13800000001").getAsString();
		// A wrong code, made by appending a digit to the real one, is refused and the screen stays
		// open. The real code then lets it finish.
		type(activity, R.id.et_add_bank_code, code + "0");
		click(activity, submit);
		waitForToast("验证码有误，请重新输入");
		assertFalse(activity.isFinishing());
		type(activity, R.id.et_add_bank_code, code);
		click(activity, submit);
		waitFor(activity::isFinishing);
		assertEquals("3", user(0).getAsJsonArray("accounts").get(2).getAsJsonObject().get("bank_id").getAsString());
		// Delivers the add screen's RESULT_OK to BankActivity for the add intent by hand, which
		// makes the list reload to three rows.
		shadowOf(bank).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> rows(bank.findViewById(R.id.xlv_addr)) == 3);
	}

	/**
	 * Waits for the progress dialog to close, checks that a submit with no account chosen is
	 * refused, then picks account 0, fills amount and pay password and submits once. The caller
	 * checks the outcome.
	 */
	private TXActivity withdraw(String money, String payPassword) {
		TXActivity tx = Robolectric.setupActivity(TXActivity.class);
		waitFor(() -> !tx.pd.isShowing());
		submitExpecting(tx, R.id.btn_tx_submit, "请选择提现账户");
		click(tx, R.id.tv_tx_account);
		pick(0);
		type(tx, R.id.et_tx_money, money);
		type(tx, R.id.et_tx_pwd, payPassword);
		click(tx, R.id.btn_tx_submit);
		return tx;
	}

	@Test
	public void withdrawalChecksThePayPasswordAndTheCashPoints() {
		login("1", "13800000001");
		// An empty amount is refused during the click, so the toast is read without waiting.
		TXActivity tx = withdraw("", "");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		type(tx, R.id.et_tx_money, "30");
		submitExpecting(tx, R.id.btn_tx_submit, "请输入支付密码");
		withdraw("30", "000000");
		waitForToast("支付密码错误");
		// An amount of 500 exceeds user 1's 100 cash points. An amount of 30 passes, leaving 70
		// and a third entry in getcash_list.
		withdraw("500", "123456");
		waitForToast("可提现积分不足");
		TXActivity ok = withdraw("30", "123456");
		waitFor(ok::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		assertEquals(70, user(0).get("cashScores").getAsInt());
		assertEquals(3, user(0).getAsJsonArray("getcash_list").size());
	}

	@Test
	public void payPasswordIsChangedWithTheOldOneOrSetAgainByCode() {
		login("1", "13800000001");
		PwdSetActivity set = Robolectric.setupActivity(PwdSetActivity.class);
		// For user 1 the set screen must show its yes button. Later, for user 2, that button must
		// be gone.
		waitFor(() -> set.findViewById(R.id.btn_pwd_set_yes).getVisibility() == View.VISIBLE);
		UpdatePayLoginPwdActivity change = Robolectric.setupActivity(UpdatePayLoginPwdActivity.class);
		// A wrong old password is refused by the server. Only the old field is retyped before
		// resubmitting, while the new fields stay filled.
		type(change, R.id.et_update_pay_pwd_old, "000000");
		type(change, R.id.et_update_pay_pwd_new, "pay12345");
		type(change, R.id.et_update_pay_pwd_again, "pay12345");
		click(change, R.id.btn_update_pay_pwd_submit);
		waitForToast("原支付密码错误");
		type(change, R.id.et_update_pay_pwd_old, "123456");
		click(change, R.id.btn_update_pay_pwd_submit);
		waitFor(change::isFinishing);
		assertEquals("pay12345", user(0).get("pay_pwd").getAsString());

		login("2", "13800000002");
		// Gives user 2 ten cash points and one account in the server state, so the final
		// withdrawal can pass the points and account checks.
		user(1).addProperty("cashScores", 10);
		user(1).add("accounts", JsonParser.parseString("[{\"id\":\"9\",\"bank\":\"中国银行\",\"bank_account\":\"6217\",\"bank_name\":\"中国银行\"}]"));
		PwdSetActivity none = Robolectric.setupActivity(PwdSetActivity.class);
		waitFor(() -> none.findViewById(R.id.btn_pwd_set_yes).getVisibility() == View.GONE);
		click(none, R.id.btn_pwd_set_no);
		PwdSetNoActivity byCode = Robolectric.buildActivity(PwdSetNoActivity.class, nextStarted(none)).setup().get();
		// The code request checks the phone against the logged-in user's, so user 1's number is
		// refused at once with a toast.
		type(byCode, R.id.et_ped_set_no_uname, "13800000001");
		submitExpecting(byCode, R.id.btn_ped_set_no_get_code, "请输入当前登录的手机号码");
		type(byCode, R.id.et_ped_set_no_uname, "13800000002");
		click(byCode, R.id.btn_ped_set_no_get_code);
		waitForToast("验证码已发送");
		type(byCode, R.id.et_ped_set_no_code, server.state().getAsJsonObject("smsCodes").get("13800000002").getAsString());
		click(byCode, R.id.btn_ped_set_no_next);
		SetNewPwdActivity newPwd = Robolectric.buildActivity(SetNewPwdActivity.class, nextStarted(byCode)).setup().get();
		type(newPwd, R.id.et_update_pwd, "pay22222");
		type(newPwd, R.id.et_update_pwd_again, "pay22222");
		click(newPwd, R.id.btn_update_pwd_submit);
		waitFor(newPwd::isFinishing);
		// Withdrawing 5 of 10 cash points with the newly set password succeeds, and 5 remain.
		TXActivity tx = withdraw("5", "pay22222");
		waitFor(tx::isFinishing);
		assertEquals(5, user(1).get("cashScores").getAsInt());
	}
}
