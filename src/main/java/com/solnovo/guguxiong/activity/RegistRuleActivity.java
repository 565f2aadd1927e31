/*
 * Shows the user agreement text from R.string.regist_rule in the shared help layout. The title
 * bar's back icon closes it.
 */
package com.solnovo.guguxiong.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;

/**@Description 用户协议
 */
public class RegistRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_help);

		setTitles("用户协议");
		((TextView) findViewById(R.id.tv_help)).setText(R.string.regist_rule);
	}
}
