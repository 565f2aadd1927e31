/*
 * Checks a phone number before a password reset or change. The get-code button first asks the
 * server whether the number is registered, and only then requests an SMS code and starts the
 * button countdown. The next button passes a user id and the typed code to UpdatePwdActivity, and
 * this screen closes when that screen returns RESULT_OK. A flag extra of "update" changes the
 * title and makes the user id come from local storage instead of the check response.
 */
package com.solnovo.guguxiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.GetCodeResponse;
import com.solnovo.guguxiong.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**@Description 忘记密码/修改登录密码：验证手机号
 */
public class ForgetActivity extends BaseActivity {

	private EditText etPhone;
	private EditText etCode;
	private Button btnGet;
	/**
	 * Set only by a successful checkUser response, so it is null until then.
	 */
	private String userId;
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_forget);

		findViewsInit();
	}

	/**@Description 资源最初始化
	* @return void 
	*/
	private void findViewsInit() {
		// Any other flag value, or no flag, selects forgot-password mode.
		isUpdate = "update".equals(getIntent().getStringExtra("flag"));
		setTitles(isUpdate ? "修改登录密码" : "忘记密码");

		etPhone = (EditText) findViewById(R.id.et_forget_phone);
		etCode = (EditText) findViewById(R.id.et_forget_code);
		btnGet = (Button) findViewById(R.id.btn_forget_get_code);
		btnGet.setOnClickListener(this);
		findViewById(R.id.btn_forget_next).setOnClickListener(this);
	}

	/**@Description 检查手机号是否已注册，已注册则获取验证码
	* @return void 
	*/
	protected void checkUser() {
		final String phoneStr = etPhone.getText().toString().trim();
		if (Utils.isEmpty(phoneStr)) {
			showToast("请输入手机号码");
		}else if(!Utils.isMobileNO(phoneStr)){
			showToast("请输入有效的手机号码");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			// The phone number goes in the URL path, so the parameter map is sent empty.
			AsynHttpRequest.httpGet(pd, ForgetActivity.this, "http://api.shop.example/api/v1/user/check/" + phoneStr, map,
					JSONObject.class,
					new JsonHttpRepSuccessListener<JSONObject>() {

						@Override
						public void onRequsetSuccess(JSONObject obj, String descript) {
							// The response's static field decides whether the number is
							// registered. Only when it is true is user_id stored and the SMS
							// request made, so no code is sent for an unregistered number.
							if (obj.optBoolean("static")) {
								userId = obj.optString("user_id");
								getCode(phoneStr);
							}else{
								showToast("该手机号码尚未注册");
							}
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

	/**@Description 获取验证码
	* @return void 
	*/
	protected void getCode(String phoneStr) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phoneStr);
		AsynHttpRequest.httpGet(pd, ForgetActivity.this, "http://api.shop.example/api/v1/sendSms/code", map,
				GetCodeResponse.class,
				new JsonHttpRepSuccessListener<GetCodeResponse>() {

					@Override
					public void onRequsetSuccess(GetCodeResponse obj, String descript) {
						showToast(descript);
						// The countdown starts only after the server has accepted the SMS request.
						Utils.timerCount(ForgetActivity.this, btnGet);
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

	/**@Description 下一步：设置新密码
	* @return void 
	*/
	protected void next() {
		String codeStr = etCode.getText().toString().trim();
		// Only checks that both fields are not empty. In update mode the user id comes from local
		// storage; otherwise it comes from the last checkUser response.
		if (Utils.isEmpty(etPhone.getText().toString().trim())) {
			showToast("请输入手机号码");
		}else if (Utils.isEmpty(codeStr)) {
			showToast("请输入验证码");
		}else{
			startActivityForResult(new Intent(ForgetActivity.this, UpdatePwdActivity.class)
					.putExtra("user_id", isUpdate ? localGet("user_id") : userId).putExtra("code", codeStr), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from UpdatePwdActivity closes this screen too.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick handles the title back icon before the switch runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_forget_get_code:
			checkUser();
			break;
		case R.id.btn_forget_next:
			next();
			break;
		default:
			break;
		}
	}
}
