/*
 * Shows the points rules page, filling one TextView from the jf_rule string resource.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;

/**@Description 积分规则
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_help);

		setTitles("积分规则");
		((TextView) findViewById(R.id.tv_help)).setText(R.string.jf_rule);
	}
}
