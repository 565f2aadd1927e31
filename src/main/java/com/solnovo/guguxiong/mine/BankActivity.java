/*
 * Lists the user's saved withdrawal accounts and lets the user add one. getBank fetches the whole
 * list in one request with no paging, and showData replaces the list's contents. The title add
 * icon opens AddBankActivity with request code 0, and a RESULT_OK return triggers a refetch, as
 * does pull-to-refresh. onLoadMore only sets the shared Const.isFresh flag.
 */
package com.solnovo.guguxiong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterBank;
import com.solnovo.guguxiong.model.Bank;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.view.DelSlideListView2;
import com.solnovo.guguxiong.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：获取银行列表
 * */
public class BankActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Found under the xlv_addr id in activity_bank_card and driven through the same XListView
	 * listener and onLoad calls as the other lists.
	 */
	private DelSlideListView2 xListView;
	private AdapterBank adapterBank;
	
	private List<Bank> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_bank_card);
		findViewsInit();
		getBank();
	}
	
	/**
	 * 功能：控件初始化
	 * */
	private void findViewsInit(){
		setTitles("提现账户");
		
		setRightIcon(R.drawable.add_bg);
		
		xListView=(DelSlideListView2)this.findViewById(R.id.xlv_addr);
		list=new ArrayList<Bank>();
		// The adapter shares this list instance, so showData changes it in place rather than
		// replacing it.
		adapterBank=new AdapterBank(this, list);
		xListView.setAdapter(adapterBank);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
	}
	
	/**
	 * 功能：获取银行账户列表
	 * */
	protected void getBank(){
		Map<String, String> map=new HashMap<String, String>();
		// The user id goes into the URL path, and no query parameters are sent.
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user/"+localGet("user_id")+"/getcash_account", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
			@Override
			public void onRequsetSuccess(final JSONArray obj,String descript) {
				// A null array posts nothing, so showData, including its onLoad call, is skipped.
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
				onLoad(false, 0, xListView);
			}
		}, new JsonHttpRepFailListener() {
			@Override
			public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
				showToast(R.string.requesterror);
				onLoad(false, 0, xListView);
			}
		});
	}
	
	/**
	 * 功能：显示数据
	 * */
	private void showData(JSONArray obj){
		try {
			// Passes false and 0 because this list has no pages to count.
			onLoad(false, 0, xListView);
			// Clearing before the loop makes the response replace the old accounts instead of
			// adding to them.
			if(list!=null)list.clear();
			int size=obj.length();
			for(int i=0;i<size;i++){
				JSONObject jsonObject=obj.getJSONObject(i);
				Bank bank=new Gson().fromJson(jsonObject.toString().trim(), Bank.class);
				list.add(bank);
			}
			adapterBank.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		Const.isFresh=true;
		getBank();
	}

	@Override
	public void onLoadMore() {
		Const.isFresh=true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used in onClick. AddBankActivity sets RESULT_OK only after a
		// successful bind.
		if(requestCode==0&&resultCode==RESULT_OK){
			getBank();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id=v.getId();
		switch (id) {
		case R.id.tv_view_title_menu:
			startActivityForResult(new Intent(this, AddBankActivity.class), 0);
			break;
		default:
			break;
		}
	}
}
