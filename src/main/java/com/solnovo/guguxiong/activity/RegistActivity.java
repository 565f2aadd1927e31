/*
 * Registers a user by phone number in two server steps. The get-code button first asks the server
 * whether the phone is already registered, and only when it is not does it request an SMS code and
 * start a countdown on the button. Submit checks the phone, the code, a password of at least 8
 * characters and the agreement box, then posts the account; optional tj_id and tj_type extras add
 * path segments to the create URL. Without tj_id, the phone and password go back to the caller as
 * the result. With tj_id, the activity logs in at once, saves the user fields locally and
 * finishes.
 */
package com.solnovo.guguxiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.BaseResponse;
import com.solnovo.guguxiong.response.GetCodeResponse;
import com.solnovo.guguxiong.response.LoginResponse;
import com.solnovo.guguxiong.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**@Description 用户注册
 */
public class RegistActivity extends BaseActivity {

	private EditText etUname;
	private EditText etCode;
	private Button btnGet;
	private EditText etPwd;
	private CheckBox cbAgree;
	/**
	 * First holds the raw tj_id extra, then is rewritten in regist into the URL suffix or "". The
	 * success callback tests that suffix to pick between returning a result and logging in.
	 */
	private String tjId;
	private String tjType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_regist);
		
		findViewsInit();
	}

	/**@Description 资源最初始化
	* @return void 
	*/	
	private void findViewsInit() {
		setTitles("注册");
		
		etUname = (EditText) findViewById(R.id.et_regist_uname);
		etCode = (EditText) findViewById(R.id.et_regist_code);
		etPwd = (EditText) findViewById(R.id.et_regist_pwd);
		btnGet = (Button) findViewById(R.id.btn_regist_get_code);
		cbAgree = (CheckBox) findViewById(R.id.cb_regist_agree);
		
		// The activity is its own click listener. onClick sends each view id to checkUser, the
		// rules screen or regist.
		btnGet.setOnClickListener(this);
		findViewById(R.id.tv_regist_rule).setOnClickListener(this);
		findViewById(R.id.btn_regist_submit).setOnClickListener(this);
	}

	/**@Description 检查手机号是否已经被注册
	* @return void 
	*/	
	protected void checkUser() {
		// Trimmed so that spaces around the number neither fail validation nor end up in the
		// request path.
		String phoneStr = etUname.getText().toString().trim();
		if (Utils.isEmpty(phoneStr)) {
			showToast("请输入手机号码");
		}else if(!Utils.isMobileNO(phoneStr)){
			showToast("请输入有效的手机号码");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			// The phone is sent as a path segment, so the parameter map stays empty.
			AsynHttpRequest.httpGet(pd, RegistActivity.this, "http://api.shop.example/api/v1/user/check/" + phoneStr, map,
					JSONObject.class,
					new JsonHttpRepSuccessListener<JSONObject>() {

						@Override
						public void onRequsetSuccess(JSONObject obj, String descript) {
							try {
								// A true "static" field means the number is taken. If the field is
								// missing or not a boolean, getBoolean throws, the catch only
								// prints the trace, and no code is requested.
								boolean isRegisted = obj.getBoolean("static");
								if (isRegisted) {
									showToast("该手机号码已注册");
								}else{
									// getCode reads and validates the field again, so it uses
									// whatever the field holds when the check returns.
									getCode();
								}
							} catch (Exception e) {e.printStackTrace();}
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
	protected void getCode() {		
		String phoneStr = etUname.getText().toString().trim();
		if (Utils.isEmpty(phoneStr)) {
			showToast("请输入手机号码");
		}else if(!Utils.isMobileNO(phoneStr)){
			showToast("请输入有效的手机号码");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phoneStr);
			AsynHttpRequest.httpGet(pd, RegistActivity.this, "http://api.shop.example/api/v1/sendSms/code", map,
					GetCodeResponse.class,
					new JsonHttpRepSuccessListener<GetCodeResponse>() {

						@Override
						public void onRequsetSuccess(GetCodeResponse obj, String descript) {
							showToast(descript);
							// The countdown starts on btnGet only after the server accepts the SMS
							// request.
							Utils.timerCount(RegistActivity.this, btnGet);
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
	
	/**@Description 注册
	* @return void 
	*/
	protected void regist() {
		final String phoneStr = etUname.getText().toString().trim();
		if (Utils.isEmpty(phoneStr)) {
			showToast("请输入手机号码");
		}else if(!Utils.isMobileNO(phoneStr)){
			showToast("请输入有效的手机号码");
		}else{
			String codeStr = etCode.getText().toString().trim();
			if (Utils.isEmpty(codeStr)) {
				showToast("请输入验证码");
			}else{
				final String pwdStr = etPwd.getText().toString().trim();
				if (Utils.isEmpty(pwdStr)) {
					showToast("请输入8-16位密码");
				}else if(pwdStr.length()<8){
					// Only a length below 8 is rejected here.
					showToast("密码长度不能小于8位");
				}else if (!cbAgree.isChecked()) {
					showToast("请阅读并同意《沽沽熊用户协议》");
				}else{
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", phoneStr);
					map.put("pwd", pwdStr);
					// The form has one password field, so verify_pwd always carries the same value
					// as pwd.
					map.put("verify_pwd", pwdStr);
					map.put("code", codeStr);//验证码由服务器核对
					
					// Example: tj_id "42" and tj_type "1" give the suffix "/42/1" after
					// user/create. An absent or empty tj_id gives "", which posts to the plain
					// create URL.
					tjId = getIntent().getStringExtra("tj_id");
					if (!Utils.isEmpty(tjId)) {
						tjId = "/" + tjId + "/"
								+ getIntent().getStringExtra("tj_type");
					}else{
						tjId = "";
					}
					
					AsynHttpRequest.httpPost("post", pd, RegistActivity.this, "https://api.shop.example/api/v1/user/create" + tjId, map,
							BaseResponse.class,
							new JsonHttpRepSuccessListener<BaseResponse>() {

								@Override
								public void onRequsetSuccess(BaseResponse obj, String descript) {
									showToast(descript);
									// Without a referral suffix, the phone and password go back in
									// the RESULT_OK Intent and the registration screen closes.
									if (Utils.isEmpty(tjId)) {
										Intent intent = new Intent();
										intent.putExtra("phone", phoneStr);
										intent.putExtra("pwd", pwdStr);
										setResult(RESULT_OK, intent);
										finish();
									}else{
										// With a referral suffix, login runs at once with the
										// credentials just registered.
										login(phoneStr, pwdStr);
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
		}
		
	}
	
	/**@Description 登录
	* @param phoneStr
	 * @param pwdStr
	* @return void 
	*/
	protected void login(String phoneStr, String pwdStr) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phoneStr);
		map.put("pwd", pwdStr);
		// The device address from Utils.getHostIP is sent as user_ip together with the
		// credentials.
		map.put("user_ip", Utils.getHostIP());
		
		AsynHttpRequest.httpPost("post", pd, RegistActivity.this, "https://api.shop.example/api/v1/user", map,
				LoginResponse.class,
				new JsonHttpRepSuccessListener<LoginResponse>() {

					@Override
					public void onRequsetSuccess(LoginResponse obj, String descript) {
						showToast(descript);
						// user_id is the value that MainActivity reads through localGet to unlock
						// its login-only tabs.
						localSave("user_id", obj.user_id);
						localSave("phone", obj.phone);
						localSave("user_name", obj.user_name);
						localSave("user_head", obj.user_head);
						// When Const.isLoginOut is set, the flag is reset and MainActivity is
						// started before this screen finishes. Otherwise the activity only
						// finishes.
						if (Const.isLoginOut) {
							Const.isLoginOut = false;
							startActivity(new Intent(RegistActivity.this, MainActivity.class));
						}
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
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the id switch below adds this screen's
		// buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_regist_get_code:
			checkUser();
			break;
		case R.id.tv_regist_rule:
			startActivity(new Intent(RegistActivity.this, RegistRuleActivity.class));
			break;
		case R.id.btn_regist_submit:
			regist();
			break;
		default:
			break;
		}
	}
	
	
}
