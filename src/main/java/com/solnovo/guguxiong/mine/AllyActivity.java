/*
 * Pages through the user's allies from the server, ten per request, into a pull-to-refresh list.
 * begin is the current page: onRefresh resets it to 1 and onLoadMore increments it, and each then
 * calls getAlly. showData clears the list only for page 1, so later pages append. On failure,
 * begin becomes whatever onLoadFail returns for the failed page.
 */
package com.solnovo.guguxiong.mine;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterAlly;
import com.solnovo.guguxiong.model.Ally;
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
 * 功能：我的盟友
 * */
public class AllyActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView xListView;
	private AdapterAlly adapterAlly;
	//页码
	private int begin=1;
	private List<Ally> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		// Reuses the address screen's layout and its list view id xlv_addr.
		setContentView(R.layout.activity_addr);
		findViewsInit();
		getAlly();
	}
	
	private void findViewsInit(){
		setTitles("我的盟友");
		xListView=(XListView)this.findViewById(R.id.xlv_addr);
		list=new ArrayList<Ally>();
		adapterAlly=new AdapterAlly(this,list);
		xListView.setAdapter(adapterAlly);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
	}
	
	/**
	 * 获取盟友的信息
	 * */
	protected void getAlly(){
		Map<String, String> map=new HashMap<String, String>();
		// Sends the page size and page number as query parameters, e.g. after two onLoadMore calls
		// begin is 3 and the request asks for page=3.
		map.put("limit", "10");
		map.put("page", String.valueOf(begin));
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user/"+localGet("user_id")+"/subuser", map, JSONObject.class, new JsonHttpRepSuccessListener<JSONObject>() {
			@Override
			public void onRequsetSuccess(final JSONObject obj,String descript) {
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
				// Hands the failed page number to onLoadFail and keeps its return value as the
				// page counter.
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
	 * 显示盟友的列表
	 * */
	private void showData(JSONObject obj){
		try {
			// The rows sit under the key "data". A missing key throws, and the catch reports
			// onLoad(false, 0, ...).
			JSONArray jsonArray=obj.getJSONArray("data");
			int size=jsonArray.length();
			// onLoad receives this page's row count before the list is updated.
			onLoad(true, size, xListView);
			// The list is cleared only once a page-1 response arrives, so old rows stay visible
			// while a refresh is in flight.
			if(begin==1)list.clear();
			for(int i=0;i<size;i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				Ally ally=new Gson().fromJson(jsonObject.toString().trim(), Ally.class);
				list.add(ally);
			}
			adapterAlly.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			onLoad(false, 0, xListView);
		}
	}
	
	@Override
	public void onRefresh() {
		Const.isFresh=true;
		begin=1;
		getAlly();
	}

	@Override
	public void onLoadMore() {
		Const.isFresh=true;
		begin++;
		getAlly();
	}
}
