/*
 * Personal-info menu: each row opens a separate settings screen, and the logout button asks for
 * confirmation before ending the session. Only the confirmed logout changes state: it clears local
 * storage, sets Const.isLoginOut, opens LoginActivity, saves isFirst, and then calls App's exit.
 */
package com.solnovo.guguxiong.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.ForgetActivity;
import com.solnovo.guguxiong.activity.LoginActivity;
import com.solnovo.guguxiong.net.Const;

/**
 * 个人信息
 * 
 * @ClassName：PersonalInfoActivity
 * 
 */
public class PersonalInfoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_personal_info);
		findViewsInit();
	}

	private void findViewsInit() {
		setTitles("个人信息");
		findViewById(R.id.tv_personal_info).setOnClickListener(this);
		findViewById(R.id.tv_personal_addr).setOnClickListener(this);
		findViewById(R.id.tv_personal_account).setOnClickListener(this);
		findViewById(R.id.tv_personal_bank).setOnClickListener(this);
		findViewById(R.id.tv_personal_pay_pwd).setOnClickListener(this);
		findViewById(R.id.tv_personal_login_pwd).setOnClickListener(this);
		// Every row and the logout button share this activity as click listener, which picks the
		// action by view id.
		findViewById(R.id.btn_personal_loginout).setOnClickListener(this);
	}

	private void showExitDialog() {
		showAskDialog("确定要退出登录？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showToast("退出登录成功");
				// localClear runs before localSave, so the isFirst value of 0 written afterwards
				// is kept; LoginActivity is started before App.getInstance().exit() is called.
				localClear();
				Const.isLoginOut = true;
				startActivity(new Intent(PersonalInfoActivity.this,
						LoginActivity.class));
				localSave("isFirst", "0");
				App.getInstance().exit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_personal_info:
			startActivity(new Intent(this, AccountInfoActivity.class));
			break;
		case R.id.tv_personal_addr:
			startActivity(new Intent(this, AddrActivity.class));
			break;
		case R.id.tv_personal_account:
			startActivity(new Intent(this, ThirdAccountActivity.class));
			break;
		case R.id.tv_personal_bank:
			startActivity(new Intent(this, BankActivity.class));
			break;
		case R.id.tv_personal_pay_pwd:
			startActivity(new Intent(this, PwdSetActivity.class));
			break;
		case R.id.tv_personal_login_pwd:
			// Changing the login password reuses ForgetActivity, given flag update.
			startActivity(new Intent(this, ForgetActivity.class).putExtra("flag", "update"));
			break;
		case R.id.btn_personal_loginout:
			// Logout only happens after the user confirms the dialog; cancelling leaves every
			// stored value untouched.
			showExitDialog();
			break;
		}
	}
}
