/*
 * Changes the user's pay password. updatePayPwd checks that the old, new and confirmation fields
 * are non-empty, then that the two new entries match, then that the new one has at least 8
 * characters, and stops at the first failure with a toast. It sends the old and new passwords to
 * the stored user's change_pay_pass path. Success returns RESULT_OK and finishes.
 */
package com.solnovo.guguxiong.mine;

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

/**@Description 修改支付密码
 */
public class UpdatePayLoginPwdActivity extends BaseActivity {
	private EditText etOld;
	private EditText etNew;
	private EditText etNewAgain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_update_pay_login_pwd);
		findViewsInit();
	}

	private void findViewsInit() {
		setTitles("修改支付密码");
		etOld = (EditText) findViewById(R.id.et_update_pay_pwd_old);
		etNew = (EditText) findViewById(R.id.et_update_pay_pwd_new);
		etNewAgain = (EditText) findViewById(R.id.et_update_pay_pwd_again);
		findViewById(R.id.btn_update_pay_pwd_submit).setOnClickListener(this);
	}

	protected void updatePayPwd() {
		String oldStr = etOld.getText().toString().trim();
		if (Utils.isEmpty(oldStr)) {
			showToast("请输入原密码");
			return;
		}
		String newStr = etNew.getText().toString().trim();
		if (Utils.isEmpty(newStr)) {
			showToast("请输入新密码");
			return;
		}
		String newAgainStr = etNewAgain.getText().toString().trim();
		if (Utils.isEmpty(newAgainStr)) {
			showToast("请确认新密码");
			return;
		}
		// Matching is checked before length, so "12345678" against "1234567" reports the mismatch,
		// not the length.
		if (!newStr.equals(newAgainStr)) {
			showToast("两次输入的新密码不一致");
			return;
		}
		// Length is measured after trimming, so " 1234567 " counts as 7 characters and is
		// rejected.
		if (newStr.length() < 8) {
			showToast("新密码长度不能小于8位");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("old_paypass", oldStr);
		map.put("paypass", newStr);
		// "put" is passed as the first argument here, where the other screens pass "post". Only
		// the old and new passwords are sent; the confirmation never leaves the screen.
		AsynHttpRequest.httpPost("put", pd, this, "https://api.shop.example/api/v1/user/" + localGet("user_id") + "/change_pay_pass", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
			@Override
			public void onRequsetSuccess(JSONArray obj, String descript) {
				showToast(descript);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onRequestFail(int status, String descript) {
				showToast(descript);
			}
		}, new JsonHttpRepFailListener() {
			@Override
			public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
				showToast(R.string.requesterror);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_update_pay_pwd_submit) {
			updatePayPwd();
		}
	}
}
