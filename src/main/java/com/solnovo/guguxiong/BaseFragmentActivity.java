/*
 * Minimal base for screens that host fragments: toasts, and reads from the same preferences file
 * BaseActivity uses.
 */
package com.solnovo.guguxiong;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**@Description 含 Fragment 的界面基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	public String localGet(String key) {
		return BaseActivity.localGet(this, key);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
