/*
 * Checks the phone number and password, posts them with the device IP, and on success stores
 * user_id, phone, user_name and user_head locally, then returns RESULT_OK to its caller. If
 * Const.isLoginOut is set, it clears the flag and opens MainActivity first. Registration is
 * started for a result so the phone and password it returns can fill the form; forgot-password is
 * started without one.
 */
package com.solnovo.guguxiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.LoginResponse;
import com.solnovo.guguxiong.tools.Utils;

import java.util.HashMap;
import java.util.Map;

/**@Description 用户登录
 */
public class LoginActivity extends BaseActivity {

	private EditText etPhone;
	private EditText etPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_login);

		findViewsInit();
	}

	/**@Description 资源最初始化
	* @return void 
	*/
	private void findViewsInit() {
		setTitles("登录");

		etPhone = (EditText) findViewById(R.id.et_login_phone);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		findViewById(R.id.btn_login_submit).setOnClickListener(this);
		findViewById(R.id.tv_login_regist).setOnClickListener(this);
		findViewById(R.id.tv_login_forget).setOnClickListener(this);
	}

	/**@Description 登录
	* @return void 
	*/
	protected void login() {
		String phoneStr = etPhone.getText().toString().trim();
		String pwdStr = etPwd.getText().toString().trim();
		// The checks run in order and stop at the first failure, so only one toast appears.
		if (Utils.isEmpty(phoneStr)) {
			showToast("请输入手机号码");
		}else if(!Utils.isMobileNO(phoneStr)){
			showToast("请输入有效的手机号码");
		}else if (Utils.isEmpty(pwdStr)) {
			showToast("请输入密码");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phoneStr);
			map.put("pwd", pwdStr);
			map.put("user_ip", Utils.getHostIP());

			AsynHttpRequest.httpPost("post", pd, LoginActivity.this, "https://api.shop.example/api/v1/user", map,
					LoginResponse.class,
					new JsonHttpRepSuccessListener<LoginResponse>() {

						@Override
						public void onRequsetSuccess(LoginResponse obj, String descript) {
							showToast(descript);
							// Other screens read these keys back with localGet; for example,
							// ForgetActivity reads user_id in update mode.
							localSave("user_id", obj.user_id);
							localSave("phone", obj.phone);
							localSave("user_name", obj.user_name);
							localSave("user_head", obj.user_head);
							// The flag is cleared before MainActivity starts, so a later login
							// that was opened for a result only returns.
							if (Const.isLoginOut) {
								Const.isLoginOut = false;
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
							}
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onRequestFail(int status, String descript) {
							showToast(descript);
						}
					}, new JsonHttpRepFailListener() {

						@Override
						public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
								Map<String, String> httpHeaders) {
							showToast(R.string.requesterror);
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {//注册成功，填入账号密码
			etPhone.setText(data.getStringExtra("phone"));
			etPwd.setText(data.getStringExtra("pwd"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login_submit:
			login();
			break;
		case R.id.tv_login_regist:
			// Request code 0 is not checked in onActivityResult; only the result code matters.
			startActivityForResult(new Intent(LoginActivity.this, RegistActivity.class), 0);
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
			break;
		default:
			break;
		}
	}
}
