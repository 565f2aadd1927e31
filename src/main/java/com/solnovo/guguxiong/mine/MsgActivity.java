/*
 * Lists the user's messages in a pull-to-refresh list, ten per page, with begin holding the
 * 1-based page number sent as page. A refresh resets begin to 1, and the next successful load
 * clears list before appending; load-more increments begin and appends. Each JSON object is mapped
 * to Msg with Gson and added to the same list the adapter was built with. On failure, the value
 * returned by onLoadFail replaces begin.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterMsg;
import com.solnovo.guguxiong.model.Msg;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.view.XListView;
import com.solnovo.guguxiong.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgActivity extends BaseActivity implements IXListViewListener{
	private AdapterMsg adapterMsg;
	private XListView xListView;
	private List<Msg> list;
	/**
	 * Page to request next. It starts at 1, which showData treats as the signal to replace the
	 * list rather than append to it.
	 */
	private int begin=1;
	
	/**
	 * 生命周期
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_addr);
		
		findViewsInit();
		getMsg();
	}
	
	/**
	 * 初始化界面
	 */
	private void findViewsInit() {
		setTitles("消息");
		xListView=(XListView) findViewById(R.id.xlv_addr);
		// The adapter holds this exact list instance, so showData changes it in place and then
		// notifies the adapter. Assigning a new list to the field would leave the adapter showing
		// the old one.
		list=new ArrayList<Msg>();
		adapterMsg=new AdapterMsg(MsgActivity.this, list);
		xListView.setAdapter(adapterMsg);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		// Load-more starts disabled, so onLoadMore fires only after something enables it.
		xListView.setPullLoadEnable(false);
	}
	
	/**
	 * 获取消息
	 */
	protected void getMsg() {
		Map<String , String> map=new HashMap<String, String>();
		map.put("limit", "10");
		map.put("page", String.valueOf(begin));
		AsynHttpRequest.httpGet(pd, MsgActivity.this, "http://api.shop.example/api/v1/user/"+localGet("user_id")+"/messages",
				map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
			
					@Override
					public void onRequsetSuccess(final JSONArray obj, String descript) {
						if (obj!=null) {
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
						// Whatever page onLoadFail returns becomes begin and is the page the next
						// request uses.
						begin = onLoadFail(begin, xListView);
					}
				}, new JsonHttpRepFailListener() {
					
					@Override
					public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
							Map<String, String> httpHeaders) {
						showToast(R.string.requesterror);
						begin = onLoadFail(begin, xListView);
					}
				});
	}
	/**
	 * 展示数据
	 */
	private void showData(JSONArray obj) {
		try {
			int size=obj.length();
			// onLoad receives this page's item count, for example 10 for a full page, before the
			// list is updated.
			onLoad(true, size, xListView);
			
			if(begin==1){
				list.clear();
			}
			
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = obj.getJSONObject(i);
				// A new Gson parses each element's re-serialised text. If element i fails, the
				// elements before it stay added but notifyDataSetChanged is skipped.
				Msg msg = new Gson().fromJson(jsonObject.toString().trim(), Msg.class);
				
				list.add(msg);
			}
			
			adapterMsg.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		Const.isFresh=true;
		// Example: after pages 1 and 2 have loaded, a refresh sets begin to 1, so its response
		// clears the 20 items and shows the first 10 again. Load-more from page 2 requests page 3
		// and appends it.
		begin = 1;
		getMsg();
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		Const.isFresh=true;
		++begin;
		getMsg();
	}
}
