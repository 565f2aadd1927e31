/*
 * Handles the daily sign-in. onCreate binds the score label and the button. Tapping the button
 * calls sign, which posts to the stored user's sign path and then shows the server's message and
 * the returned shopScores value. Failures only toast and leave the score label as it was.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**@Description 每日签到
 */
public class SignActivity extends BaseActivity {

	/**
	 * This label is written only after a successful sign-in response.
	 */
	private TextView tvScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_sign);

		setTitles("签到");
		tvScore = (TextView) findViewById(R.id.tv_sign_score);
		findViewById(R.id.btn_sign).setOnClickListener(this);
	}

	/**@Description 签到
	* @return void 
	*/
	protected void sign() {
		Map<String, String> map = new HashMap<String, String>();
		// The request has no parameters; the user is identified by the locally stored id in the
		// path.
		AsynHttpRequest.httpPost("post", pd, SignActivity.this, "http://api.shop.example/api/v1/user/" + localGet("user_id") + "/sign", map,
				JSONObject.class,
				new JsonHttpRepSuccessListener<JSONObject>() {

					@Override
					public void onRequsetSuccess(JSONObject obj, String descript) {
						showToast(descript);
						// optString returns an empty string when shopScores is absent, so the
						// label shows only its prefix instead of throwing.
						tvScore.setText("商城积分：" + obj.optString("shopScores"));
					}

					@Override
					public void onRequestFail(int status, String descript) {
						showToast(descript);
					}
				}, new JsonHttpRepFailListener() {

					@Override
					public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
							Map<String, String> httpHeaders) {
						showToast(R.string.requesterror);
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_sign) {
			sign();
		}
	}
}
