/*
 * Displays the user's score spending records in a pull-to-refresh XListView, ten rows per page.
 * getOutComeRecord requests the page held in begin, and its success path hands the returned JSON
 * array to showData, which turns each element into an OutCome with Gson and fills the list that
 * AdapterOut draws from. onRefresh resets begin to 1 and onLoadMore advances it, so page 1
 * replaces the list and later pages are appended after the rows already shown.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterOut;
import com.solnovo.guguxiong.model.OutCome;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支出记录
 * 
 * @ClassName：OutActivity
 * 
 */
public class OutActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView xListView;
	private List<OutCome> list;
	private AdapterOut adapterOut;
	/**
	 * One-based page number sent as the page parameter; both failure callbacks replace it with
	 * whatever onLoadFail returns for it.
	 */
	private int begin = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_addr);
		findViewsInit();
		getOutComeRecord();
	}

	private void findViewsInit() {
		setTitles("支出记录");
		xListView = (XListView) findViewById(R.id.xlv_addr);
		list = new ArrayList<OutCome>();
		adapterOut = new AdapterOut(OutActivity.this, list);
		xListView.setAdapter(adapterOut);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		// Load-more starts disabled here, so at first only pull-to-refresh can trigger a new
		// request.
		xListView.setPullLoadEnable(false);
	}

	// 支出记录接口
	@SuppressWarnings("unchecked")
	protected void getOutComeRecord() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", "10");
		params.put("page", begin + "");
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user/"
				+ localGet("user_id") + "/scorecost_list", params,
				JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
					@Override
					public void onRequsetSuccess(final JSONArray obj,
							String descript) {
						if (obj != null) {
							// A Handler built on the callback's thread queues showData on that
							// thread's Looper instead of running it inline.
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

	private void showData(JSONArray obj) {
		try {
			int num = obj.length();
			onLoad(true, num, xListView);
			// Page 1 means a fresh load, so old rows are dropped; after one onLoadMore, begin is 2
			// and the ten new rows follow the first ten.
			if (begin == 1) {
				list.clear();
			}
			for (int i = 0; i < num; i++) {
				JSONObject jsonObject = obj.getJSONObject(i);
				OutCome outCome = new Gson().fromJson(jsonObject.toString().trim(),
						OutCome.class);
				list.add(outCome);
			}
			adapterOut.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRefresh() {
		Const.isFresh = true;
		begin = 1;
		getOutComeRecord();
	}

	public void onLoadMore() {
		Const.isFresh = true;
		begin++;
		getOutComeRecord();
	}

}
