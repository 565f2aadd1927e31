/*
 * Lists the user's linked third-party accounts. It reuses the address screen's layout and its
 * XListView, with pull-to-refresh turned off and a plain string ArrayAdapter. getThirdAccount runs
 * once from onCreate and appends one "platform：nickname" line per returned entry.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.view.XListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**@Description 已绑定的第三方账号
 */
public class ThirdAccountActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_addr);
		setTitles("第三方账号");
		XListView xListView = (XListView) findViewById(R.id.xlv_addr);
		// Pull-to-refresh is turned off because the list is filled only once, from onCreate.
		xListView.setPullRefreshEnable(false);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		xListView.setAdapter(adapter);
		getThirdAccount();
	}

	protected void getThirdAccount() {
		Map<String, String> map = new HashMap<String, String>();
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user/" + localGet("user_id") + "/third_account", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
			@Override
			public void onRequsetSuccess(JSONArray obj, String descript) {
				// Each element becomes one line. For example, {"platform":"a","nickname":"b"}
				// becomes "a：b", and a missing key contributes an empty string.
				for (int i = 0; i < obj.length(); i++) {
					JSONObject o = obj.optJSONObject(i);
					adapter.add(o.optString("platform") + "：" + o.optString("nickname"));
				}
				// The emptiness check runs after the loop, so an empty array leaves the list blank
				// and shows the "no linked accounts" hint.
				if (adapter.isEmpty()) {
					showToast("暂无绑定的第三方账号");
				}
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
}
