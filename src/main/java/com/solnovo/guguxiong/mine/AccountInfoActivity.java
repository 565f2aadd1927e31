/*
 * Shows the current user's avatar, name and phone number. onCreate sets the layout before calling
 * getUserInfo, because the success callback looks up views by id. getUserInfo requests the profile
 * for the user id stored locally and gets it back parsed as UserInfoResponse.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.UserInfoResponse;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.CircularImage;

import java.util.HashMap;
import java.util.Map;

/**@Description 账户信息：头像、姓名、手机号
 */
public class AccountInfoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_account_info);
		setTitles("账户信息");
		getUserInfo();
	}

	protected void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// The user is identified only by the locally stored id in the path, and the parameter map
		// is empty. AsynHttpRequest is given UserInfoResponse.class, so the success callback
		// receives that type.
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user_info/" + localGet("user_id"), map, UserInfoResponse.class, new JsonHttpRepSuccessListener<UserInfoResponse>() {
			@Override
			public void onRequsetSuccess(UserInfoResponse obj, String descript) {
				// def_pic is the default drawable handed to Utils.showImage for the round avatar
				// view.
				Utils.showImage(AccountInfoActivity.this, obj.head, R.drawable.def_pic, (CircularImage) findViewById(R.id.iv_account_info_head));
				((TextView) findViewById(R.id.tv_account_info_name)).setText("姓名：" + obj.name);
				((TextView) findViewById(R.id.tv_account_info_phone)).setText("手机号：" + obj.phone);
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
