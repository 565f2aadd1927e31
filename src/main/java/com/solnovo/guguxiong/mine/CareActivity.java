/*
 * Pages through the items the user follows, ten per request, into a pull-to-refresh list. begin is
 * the page number: onRefresh resets it to 1 and onLoadMore increments it, each then calling
 * getCare. showData clears the list only for page 1, so later pages append. On failure, begin
 * becomes whatever onLoadFail returns.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterCare;
import com.solnovo.guguxiong.model.Care;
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
 * 我的关注
 * */
public class CareActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView xListView;
	private AdapterCare adapterCare;
	//页码
	private int begin=1;
	private List<Care> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_addr);
		findViewsInit();
		getCare();
	}
	
	private void findViewsInit(){
		setTitles("我的关注");
		xListView=(XListView)this.findViewById(R.id.xlv_addr);
		list=new ArrayList<Care>();
		adapterCare=new AdapterCare(this, list);
		xListView.setAdapter(adapterCare);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
	}
	
	/**
	 * 获取关注的信息
	 * */
	protected void getCare(){
		Map<String, String> map=new HashMap<String, String>();
		map.put("limit", "10");
		map.put("page", String.valueOf(begin));
		// The user id goes into the path, with the limit and page as query parameters. The body is
		// a bare JSON array rather than an object with a "data" key.
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/attention/"+localGet("user_id"), map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
			@Override
			public void onRequsetSuccess(final JSONArray obj, String descript) {
				if(obj!=null){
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
				// Keeps onLoadFail's return value, computed from the failed page number, as the
				// new page.
				begin = onLoadFail(begin, xListView);
			}
		}, new JsonHttpRepFailListener() {
			@Override
			public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
				showToast(R.string.requesterror);
				begin = onLoadFail(begin, xListView);
			}
		});
	}
	
	/**
	 * 显示列表
	 * */
	private void showData(JSONArray obj){
		try {
			int size=obj.length();
			// onLoad gets the row count of this page before any rows are added.
			onLoad(true, size, xListView);
			// Clearing only for page 1 lets load-more pages append to the rows already shown.
			if(begin==1)list.clear();
			for(int i=0;i<size;i++){
				JSONObject jsonObject=obj.getJSONObject(i);
				Care care=new Gson().fromJson(jsonObject.toString().trim(), Care.class);
				list.add(care);
			}
			adapterCare.notifyDataSetChanged();
		} catch (Exception e) {
			// A parse error is only printed, after onLoad has already been called with the full
			// size.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		Const.isFresh=true;
		begin=1;
		getCare();
	}

	@Override
	public void onLoadMore() {
		Const.isFresh=true;
		begin++;
		getCare();
	}
}
