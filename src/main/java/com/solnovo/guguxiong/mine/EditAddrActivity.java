/*
 * Form for adding or editing a delivery address. findViewsInit picks the title from the "flag"
 * extra, and the save button goes through onClick to save. save checks the name, then the phone
 * (first present, then valid format), then the address, and stops at the first problem with a
 * toast. It then posts the fields to the stored user's address path. On success it returns
 * RESULT_OK and finishes, so the calling screen can react to the change.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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

/**@Description 新增/编辑收货地址
 */
public class EditAddrActivity extends BaseActivity {
	private EditText etName;
	private EditText etPhone;
	private EditText etAddress;
	private CheckBox cbDefault;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_edit_addr);
		findViewsInit();
	}

	private void findViewsInit() {
		// Calling equals on the literal "add" handles a missing extra: a null flag, or any other
		// value, gives the edit title.
		setTitles("add".equals(getIntent().getStringExtra("flag")) ? "新增收货地址" : "编辑收货地址");
		etName = (EditText) findViewById(R.id.et_edit_addr_name);
		etPhone = (EditText) findViewById(R.id.et_edit_addr_phone);
		etAddress = (EditText) findViewById(R.id.et_edit_addr_address);
		cbDefault = (CheckBox) findViewById(R.id.cb_edit_addr_default);
		findViewById(R.id.btn_edit_addr_save).setOnClickListener(this);
	}

	protected void save() {
		String name = etName.getText().toString().trim();
		if (Utils.isEmpty(name)) {
			showToast("请输入收货人姓名");
			return;
		}
		String phone = etPhone.getText().toString().trim();
		if (Utils.isEmpty(phone)) {
			showToast("请输入手机号码");
			return;
		}
		// The emptiness check runs first, so a blank phone field gets the "enter a number" prompt
		// rather than the "invalid number" one.
		if (!Utils.isMobileNO(phone)) {
			showToast("请输入有效的手机号码");
			return;
		}
		String address = etAddress.getText().toString().trim();
		if (Utils.isEmpty(address)) {
			showToast("请输入详细地址");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("phone", phone);
		map.put("address", address);
		// The checkbox state is sent as a string flag: "1" when checked, "0" otherwise.
		map.put("is_default", cbDefault.isChecked() ? "1" : "0");
		// This screen passes "post" as the first argument to httpPost, while
		// UpdatePayLoginPwdActivity passes "put" to the same call.
		AsynHttpRequest.httpPost("post", pd, this, "http://api.shop.example/api/v1/user/" + localGet("user_id") + "/address", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
			@Override
			public void onRequsetSuccess(JSONArray obj, String descript) {
				showToast(descript);
				// The result is set before finish so that a caller which started this screen for a
				// result receives RESULT_OK.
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
		if (v.getId() == R.id.btn_edit_addr_save) {
			save();
		}
	}
}
