/*
 * Shows the About page, with the app's version name read from the package manager for this app's
 * own package name.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;

/**@Description 关于我们
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_about);

		setTitles("关于我们");
		// getPackageInfo declares NameNotFoundException. If anything here throws, the version text
		// keeps its layout default.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv_about_version)).setText("版本号：" + version);
		} catch (Exception e) {e.printStackTrace();}
	}
}
