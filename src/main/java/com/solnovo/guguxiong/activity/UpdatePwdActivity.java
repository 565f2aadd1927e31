/*
 * Sets a new login password for the account named by the user_id and code extras that the
 * launching screen passes in. The two fields must match and be at least 8 characters before the
 * request is built. The request goes through AsynHttpRequest.httpPost with "put" to change_pwd,
 * and on success the activity returns RESULT_OK and closes.
 */
package com.solnovo.guguxiong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**@Description 修改登录密码
 */
public class UpdatePwdActivity extends BaseActivity {

	private EditText etPwd;
	private EditText etPwdAgain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_update_pwd);
		
		findViewsInit();
	}

	/**@Description 资源最初始化
	* @return void 
	*/	
	private void findViewsInit() {
		setTitles("修改登录密码");
		
		etPwd = (EditText) findViewById(R.id.et_update_pwd);
		etPwdAgain = (EditText) findViewById(R.id.et_update_pwd_again);
		findViewById(R.id.btn_update_pwd_submit).setOnClickListener(this);
	}

	/**@Description 修改登录密码
	* @return void 
	*/	
	protected void updatePwd() {
		final String pwdStr = etPwd.getText().toString().trim();
		if (Utils.isEmpty(pwdStr)) {
			showToast("请输入8-16位密码");
		}else{
			final String pwdAgainStr = etPwdAgain.getText().toString().trim();
			if (Utils.isEmpty(pwdAgainStr)) {
				showToast("请输入8-16位密码");
			}else if (!pwdStr.equals(pwdAgainStr)) {
				showToast("两次输入的新密码不一致");
			}else if(pwdStr.length()<8 || pwdAgainStr.length()<8){
				showToast("密码长度不能小于8位");
			}else{
				Map<String, String> map = new HashMap<String, String>();
				// user_id and code are not typed on this screen. They come only from the Intent
				// extras set by whoever started it.
				map.put("user_id", getIntent().getStringExtra("user_id"));
				map.put("pwd", pwdStr);
				map.put("verify_pwd", pwdAgainStr);
				map.put("code", getIntent().getStringExtra("code"));
				
				// The reply is parsed as a JSONArray, but only the description text is used, for
				// the toast.
				AsynHttpRequest.httpPost("put", pd, UpdatePwdActivity.this, "https://api.shop.example/api/v1/user/change_pwd", map,
						JSONArray.class,
						new JsonHttpRepSuccessListener<JSONArray>() {

							@Override
							public void onRequsetSuccess(JSONArray obj, String descript) {
								showToast(descript);
								// No data is attached. The caller learns only that the change
								// succeeded.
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
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_update_pwd_submit:
			updatePwd();
			break;
		default:
			break;
		}
	}
}
