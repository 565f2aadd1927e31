package com.solnovo.guguxiong.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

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

/**@Description 订单评价：星级 + 评价内容
 */
public class EvaluateActivity extends BaseActivity {

	private RatingBar rbScore;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_evaluate);

		findViewsInit();
	}

	private void findViewsInit() {
		setTitles("评价");
		rbScore = (RatingBar) findViewById(R.id.rb_evaluate_score);
		etContent = (EditText) findViewById(R.id.et_evaluate_content);
		findViewById(R.id.btn_evaluate_submit).setOnClickListener(this);
	}

	/** 提交评价 */
	private void comment() {
		String content = etContent.getText().toString().trim();
		if (Utils.isEmpty(content)) {
			showToast("请输入评价内容");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", localGet("user_id"));
		map.put("score", String.valueOf((int) rbScore.getRating()));
		map.put("content", content);
		AsynHttpRequest.httpPost("post", pd, this, "http://api.shop.example/api/v1/order/" + getIntent().getStringExtra("id") + "/comment",
				map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {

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
					public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
							Map<String, String> httpHeaders) {
						showToast(R.string.requesterror);
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_evaluate_submit) {
			comment();
		}
	}
}
