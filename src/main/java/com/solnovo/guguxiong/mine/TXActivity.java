/*
 * Withdrawal screen. onCreate binds the views and immediately calls getBank, which loads the
 * user's withdrawal accounts into banks. Tapping the account text opens a chooser built from banks
 * and stores the pick in bank. Tapping submit runs tx, which requires an account, an amount and a
 * pay password before posting them. Success returns RESULT_OK and closes the screen.
 */
package com.solnovo.guguxiong.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Bank;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**@Description 提现：选择提现账户、金额、支付密码
 */
public class TXActivity extends BaseActivity {
	private TextView tvAccount;
	private EditText etMoney;
	private EditText etPwd;
	/**
	 * Starting with an empty array instead of null means showBanks shows the "add an account
	 * first" prompt when nothing has loaded yet, rather than throwing.
	 */
	private Bank[] banks = new Bank[0];
	// 选中的提现账户
	private Bank bank;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_tx);
		findViewsInit();
		getBank();
	}

	private void findViewsInit() {
		setTitles("提现");
		tvAccount = (TextView) findViewById(R.id.tv_tx_account);
		tvAccount.setOnClickListener(this);
		etMoney = (EditText) findViewById(R.id.et_tx_money);
		etPwd = (EditText) findViewById(R.id.et_tx_pwd);
		findViewById(R.id.btn_tx_submit).setOnClickListener(this);
	}

	/**
	 * 获取提现账户
	 */
	protected void getBank() {
		Map<String, String> map = new HashMap<String, String>();
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user/" + localGet("user_id") + "/getcash_account", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
			@Override
			public void onRequsetSuccess(JSONArray obj, String descript) {
				// Gson maps each JSON object onto Bank's fields by name and replaces the whole
				// array on every successful load.
				banks = new Gson().fromJson(obj.toString(), Bank[].class);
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

	private void showBanks() {
		if (banks.length == 0) {
			showToast("请先添加提现账户");
			return;
		}
		// items is filled index for index from banks, so the dialog's which value indexes banks
		// directly. For example, with two accounts, tapping the second row gives which = 1, which
		// selects banks[1].
		String[] items = new String[banks.length];
		for (int i = 0; i < banks.length; i++) {
			items[i] = banks[i].bank_name + " " + banks[i].bank_account;
		}
		new AlertDialog.Builder(this).setTitle("请选择提现账户").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bank = banks[which];
				tvAccount.setText(bank.bank_name + " " + bank.bank_account);
			}
		}).show();
	}

	protected void tx() {
		// The account is checked first because it comes from a separate dialog, not from a text
		// field.
		if (bank == null) {
			showToast("请选择提现账户");
			return;
		}
		String money = etMoney.getText().toString().trim();
		if (Utils.isEmpty(money)) {
			showToast("请输入提现金额");
			return;
		}
		String pwd = etPwd.getText().toString().trim();
		if (Utils.isEmpty(pwd)) {
			showToast("请输入支付密码");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Unlike the other user endpoints here, this one carries the user id in the body rather
		// than in the path.
		map.put("user_id", localGet("user_id"));
		// The chosen account's id identifies the target account to the server.
		map.put("account_id", bank.id);
		map.put("money", money);
		map.put("paypass", pwd);
		AsynHttpRequest.httpPost("post", pd, this, "https://api.shop.example/api/v1/user/getcash", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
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
		switch (v.getId()) {
		case R.id.tv_tx_account:
			showBanks();
			break;
		case R.id.btn_tx_submit:
			tx();
			break;
		}
	}
}
