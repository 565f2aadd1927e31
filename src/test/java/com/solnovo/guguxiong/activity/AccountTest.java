/*
 * Exercises login, registration, password reset and logout against the seed users held by the
 * server. Each flow types into fields, clicks, then checks a toast or waits for the activity to
 * finish. Checks made on the device are asserted at once, while anything the server answers needs
 * waitFor. SMS codes are read back from the server's state. Screens that return results are linked
 * by passing one activity's result intent to the other's receiveResult.
 */
package com.solnovo.guguxiong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.solnovo.guguxiong.AppTestCase;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.mine.PersonalInfoActivity;
import com.solnovo.guguxiong.net.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	/**
	 * A fresh LoginActivity is built per call, but the latest toast is shared across activities,
	 * so assertions read whichever attempt toasted last.
	 */
	private LoginActivity loginWith(String phone, String pwd) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.et_login_phone, phone);
		type(activity, R.id.et_login_pwd, pwd);
		click(activity, R.id.btn_login_submit);
		return activity;
	}

	private String smsCode(String phone) {
		// Reads the code the server stored for this phone after a send request. Called before any
		// send, get() returns null and the chain throws.
		return server.state().getAsJsonObject("smsCodes").get(phone).getAsString();
	}

	@Test
	public void loginChecksThePhoneFirstThenAsksTheServer() {
		// An empty phone is rejected before any request is made, which is why the progress dialog
		// is not showing.
		LoginActivity activity = loginWith("", "12345678");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.pd.isShowing());
		// Ten digits fail the format check, again without asking the server.
		loginWith("1380000000", "12345678");
		assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

		// A known phone with a wrong password is refused by the server, and the activity stays
		// open.
		activity = loginWith("13800000001", "wrongpass");
		waitForToast("账号或密码错误");
		assertFalse(activity.isFinishing());

		LoginActivity ok = loginWith("13800000001", "12345678");
		// Success finishes with RESULT_OK after saving the user's id, phone and name locally.
		waitFor(ok::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		assertEquals("1", ok.localGet("user_id"));
		assertEquals("13800000001", ok.localGet("phone"));
		assertEquals("张小明", ok.localGet("user_name"));
	}

	@Test
	public void registrationFromLoginReturnsThePhoneAndPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.tv_login_regist);
		Intent registIntent = nextStarted(login);
		// Built from the intent the login screen started, so registIntent can later route the
		// result back to it.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, registIntent).setup().get();

		// A phone already among the users is refused as soon as a code is requested. A new phone
		// gets a code, and the send button is disabled.
		type(regist, R.id.et_regist_uname, "13800000001");
		click(regist, R.id.btn_regist_get_code);
		waitForToast("该手机号码已注册");
		type(regist, R.id.et_regist_uname, "13900000009");
		click(regist, R.id.btn_regist_get_code);
		waitForToast("验证码已发送");
		assertFalse(regist.findViewById(R.id.btn_regist_get_code).isEnabled());

		// The extra digit makes the code wrong. The short password and the unticked agreement are
		// checked on the device first, each with its own toast and in that order, before the code
		// is sent to the server.
		type(regist, R.id.et_regist_code, smsCode("13900000009") + "0");
		type(regist, R.id.et_regist_pwd, "1234");
		click(regist, R.id.btn_regist_submit);
		assertEquals("密码长度不能小于8位", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_regist_pwd, "pass1234");
		click(regist, R.id.btn_regist_submit);
		assertEquals("请阅读并同意《沽沽熊用户协议》", ShadowToast.getTextOfLatestToast());
		click(regist, R.id.cb_regist_agree);
		// the server checks the code: a wrong one is refused
		click(regist, R.id.btn_regist_submit);
		waitForToast("验证码有误，请重新输入");
		assertFalse(regist.isFinishing());
		type(regist, R.id.et_regist_code, smsCode("13900000009"));
		click(regist, R.id.btn_regist_submit);
		waitFor(regist::isFinishing);

		Intent result = shadowOf(regist).getResultIntent();
		// Passing the registration result to the login screen fills its phone and password fields,
		// and submitting them logs in.
		shadowOf(login).receiveResult(registIntent, Activity.RESULT_OK, result);
		assertEquals("13900000009", text(login, R.id.et_login_phone));
		assertEquals("pass1234", text(login, R.id.et_login_pwd));
		click(login, R.id.btn_login_submit);
		waitFor(login::isFinishing);
	}

	@Test
	public void invitedRegistrationLogsStraightIn() {
		// With tj_id and tj_type extras, a completed registration stores the new user locally and
		// finishes.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
				new Intent().putExtra("tj_id", "1").putExtra("tj_type", "1")).setup().get();
		type(regist, R.id.et_regist_uname, "13900000010");
		click(regist, R.id.btn_regist_get_code);
		waitForToast("验证码已发送");
		type(regist, R.id.et_regist_code, smsCode("13900000010"));
		type(regist, R.id.et_regist_pwd, "pass1234");
		click(regist, R.id.cb_regist_agree);
		click(regist, R.id.btn_regist_submit);
		waitFor(() -> !regist.localGet("user_id").isEmpty());
		assertTrue(regist.isFinishing());
		assertEquals("13900000010", regist.localGet("phone"));
		// Index 3 is the newly added user, so this depends on how many users the seed holds. Its
		// tj_id records the value passed in the extras.
		JsonObject user = server.state().getAsJsonArray("users").get(3).getAsJsonObject();
		assertEquals("1", user.get("tj_id").getAsString());
	}

	@Test
	public void rulesOpenFromRegistration() {
		RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
		click(regist, R.id.tv_regist_rule);
		RegistRuleActivity rules = Robolectric.buildActivity(RegistRuleActivity.class, nextStarted(regist)).setup().get();
		// The rules screen shows the regist_rule string resource in its help text view.
		assertEquals(rules.getString(R.string.regist_rule), text(rules, R.id.tv_help));
	}

	/**
	 * Shared by the reset and change-password flows. flag is put into the intent as given,
	 * including null. After the code check, the next screen must be UpdatePwdActivity carrying the
	 * id of the phone's user.
	 */
	private UpdatePwdActivity forgetToUpdate(String flag, String phone, String expectedUserId) {
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, new Intent().putExtra("flag", flag)).setup().get();
		type(forget, R.id.et_forget_phone, phone);
		click(forget, R.id.btn_forget_get_code);
		waitForToast("验证码已发送");
		type(forget, R.id.et_forget_code, smsCode(phone));
		click(forget, R.id.btn_forget_next);
		Intent next = nextStarted(forget);
		assertEquals(UpdatePwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(expectedUserId, next.getStringExtra("user_id"));
		return Robolectric.buildActivity(UpdatePwdActivity.class, next).setup().get();
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		ForgetActivity forget = Robolectric.setupActivity(ForgetActivity.class);
		type(forget, R.id.et_forget_phone, "13900000011");
		click(forget, R.id.btn_forget_get_code);
		// An unregistered phone is refused when asking for a code.
		waitForToast("该手机号码尚未注册");

		UpdatePwdActivity update = forgetToUpdate(null, "13800000002", "2");
		type(update, R.id.et_update_pwd, "newpass88");
		type(update, R.id.et_update_pwd_again, "newpass89");
		click(update, R.id.btn_update_pwd_submit);
		// A mismatch is reported before length. Once both fields match but are short, the
		// minimum-length rule fires instead.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(update, R.id.et_update_pwd, "short");
		type(update, R.id.et_update_pwd_again, "short");
		click(update, R.id.btn_update_pwd_submit);
		assertEquals("密码长度不能小于8位", ShadowToast.getTextOfLatestToast());
		type(update, R.id.et_update_pwd, "newpass88");
		type(update, R.id.et_update_pwd_again, "newpass88");
		click(update, R.id.btn_update_pwd_submit);
		waitFor(update::isFinishing);

		// Afterwards the old password is refused and the new one logs in as user 2.
		loginWith("13800000002", "abcdefgh");
		waitForToast("账号或密码错误");
		LoginActivity ok = loginWith("13800000002", "newpass88");
		waitFor(ok::isFinishing);
		assertEquals("2", ok.localGet("user_id"));
	}

	@Test
	public void changingTheLoginPasswordUsesTheLoggedInUser() {
		login("1", "13800000001");
		// With flag "update" and user 1 logged in, the flow still passes the SMS code step and
		// ends on UpdatePwdActivity for user 1.
		forgetToUpdate("update", "13800000001", "1");
	}

	@Test
	public void logoutClearsTheUserAndTheNextLoginOpensMain() {
		login("1", "13800000001");
		PersonalInfoActivity info = Robolectric.setupActivity(PersonalInfoActivity.class);
		click(info, R.id.btn_personal_loginout);
		// Confirming the dialog clears the stored user id, sets Const.isLoginOut, starts
		// LoginActivity and finishes. Idling runs whatever the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", info.localGet("user_id"));
		assertTrue(Const.isLoginOut);
		assertTrue(info.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());

		LoginActivity login = loginWith("13800000001", "12345678");
		waitFor(login::isFinishing);
		// While Const.isLoginOut is set, a successful login starts MainActivity and clears the
		// flag. AppTestCase resets the flag before each test.
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertFalse(Const.isLoginOut);
	}
}
