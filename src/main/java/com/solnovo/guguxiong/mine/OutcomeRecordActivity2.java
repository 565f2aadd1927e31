/*
 * Screen for shop points: it shows the user's shopScores balance and a paged list of shop-point
 * spending records from costscorelist, and its start button opens ShopWebViewActivity. getScore
 * runs on every onResume and writes the balance straight into tvScore. getTXRecord requests ten
 * rows per page using begin, and showData fills the list behind AdapterOutcome2, replacing it on
 * page 1 and appending on later pages. Pull-to-refresh resets begin to 1, load-more increments it,
 * and an OK result for request code 0 also reloads from page 1.
 */
package com.solnovo.guguxiong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterOutcome2;
import com.solnovo.guguxiong.home.ShopWebViewActivity;
import com.solnovo.guguxiong.model.InCome;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.GetIncomeListResponse;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城积分记录
 * 
 * @ClassName：OutcomeRecordActivity2
 * 
 */
public class OutcomeRecordActivity2 extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView xListView;
	private List<InCome> list;
	private AdapterOutcome2 adapterOutcome;
	/**
	 * One-based page sent to costscorelist; the failure callbacks replace it with onLoadFail's
	 * return value.
	 */
	private int begin = 1;
	private TextView tvAmount;
	private TextView tvScore;
	private long myscore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_outcome_record2);
		findViewsInit();
		getTXRecord();
	}

	@Override
	public void onResume() {
		super.onResume();
		getScore();
	}

	private void findViewsInit() {
		setTitles("商城积分");
		setRightIcon(R.drawable.question_mark);
		xListView = (XListView) findViewById(R.id.xlv_outcome_record);
		list = new ArrayList<InCome>();
		adapterOutcome = new AdapterOutcome2(OutcomeRecordActivity2.this, list);
		xListView.setAdapter(adapterOutcome);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled at start; load-more begins switched off.
		xListView.setPullLoadEnable(false);

		tvAmount = (TextView) findViewById(R.id.tv_outcome_record_past);
		tvScore = (TextView) findViewById(R.id.tv_outcome_record_score);
		// Only the start button and the title menu handled by onClick lead anywhere from this
		// screen.
		findViewById(R.id.btn_outcome_record_start).setOnClickListener(this);
	}

	// 获取用户积分*
	@SuppressWarnings("unchecked")
	protected void getScore() {
		Map<String, String> params = new HashMap<String, String>();
		// Reads the same sum-score endpoint as the consumption-points screen but shows the
		// shopScores field instead.
		AsynHttpRequest.httpGet(null, this, "http://api.shop.example/api/v1/user/sum-score/"
				+ localGet("user_id"), params, JSONObject.class,
				new JsonHttpRepSuccessListener<JSONObject>() {
					@Override
					public void onRequsetSuccess(final JSONObject obj,
							String descript) {
						if (obj != null) {
							new Handler().post(new Runnable() {
								public void run() {
									try {
										// getString returns the value as text, so it is shown
										// unformatted; a missing key throws and leaves the label
										// unchanged.
										tvScore.setText(obj
												.getString("shopScores"));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onRequestFail(int status, String descript) {
						showToast(descript);
					}
				}, new JsonHttpRepFailListener() {
					@Override
					public void onError(boolean isNoNet, int httpStatusCode,
							byte[] rawData, Map<String, String> headers) {
						showToast(R.string.requesterror);
					}
				});
	}

	// 商城积分消费记录接口
	@SuppressWarnings("unchecked")
	protected void getTXRecord() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", "10");
		// With limit 10, page 2 asks for records eleven through twenty.
		params.put("page", begin + "");
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user/"
				+ localGet("user_id") + "/costscorelist", params,
				GetIncomeListResponse.class,
				new JsonHttpRepSuccessListener<GetIncomeListResponse>() {
					@Override
					public void onRequsetSuccess(
							final GetIncomeListResponse obj, String descript) {
						if (obj != null) {
							// Posting through a Handler made on the callback's thread runs
							// showData later on that thread's Looper.
							new Handler().post(new Runnable() {
								public void run() {
									showData(obj);
								}
							});
						}
					}

					@Override
					public void onRequestFail(int status, String descript) {
						showToast(descript);
						// Both failure paths report the problem and let onLoadFail decide the page
						// number to keep.
						begin = onLoadFail(begin, xListView);
					}
				}, new JsonHttpRepFailListener() {
					@Override
					public void onError(boolean isNoNet, int httpStatusCode,
							byte[] rawData, Map<String, String> headers) {
						showToast(R.string.requesterror);
						begin = onLoadFail(begin, xListView);
					}
				});
	}

	private void showData(GetIncomeListResponse obj) {
		try {
			// When Utils.isEmpty reports summary as empty, the label shows only its prefix instead
			// of the raw value.
			tvAmount.setText("已消费："
					+ (Utils.isEmpty(obj.summary) ? "" : obj.summary));
			onLoad(true, obj.data.size(), xListView);
			// Page 1 clears old rows so a refresh replaces them; later pages are appended.
			if (begin == 1) {
				list.clear();
			}
			list.addAll(obj.data);
			adapterOutcome.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a null data list, is logged and reported to onLoad as a
			// failed load with a count of 0.
			onLoad(false, 0, xListView);
		}
	}

	public void onRefresh() {
		Const.isFresh = true;
		begin = 1;
		getTXRecord();
	}

	public void onLoadMore() {
		Const.isFresh = true;
		begin++;
		getTXRecord();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK resets begin to 1 and reloads the records.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			begin = 1;
			getTXRecord();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens HelpActivity with flag jf, the same help target as the consumption-points screen.
		case R.id.tv_view_title_menu:
			startActivity(new Intent(this, HelpActivity.class).putExtra("flag",
					"jf"));
			break;
		case R.id.btn_outcome_record_start:
			// Opens ShopWebViewActivity with no extras.
			startActivity(new Intent(this, ShopWebViewActivity.class));
			break;
		}
	}
}
