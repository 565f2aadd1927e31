/*
 * Shows the shipping-address list screen, with a title-bar add icon that opens EditAddrActivity
 * with the extra flag "add". The list only allows pull-to-refresh, and onRefresh and onLoadMore
 * just set the shared Const.isFresh flag without fetching anything here.
 */
package com.solnovo.guguxiong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterAddr;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.view.XListView;

/**
 * 收货地址
 * */
public class AddrActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView xListView;
	private AdapterAddr adapterAddr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_addr);
		findViewsInit();
	}
	
	/**
	 * 控件初始化
	 * */
	private void findViewsInit(){
		setTitles("收货地址");
		setRightIcon(R.drawable.add_bg);
		
		xListView=(XListView)this.findViewById(R.id.xlv_addr);
		// The adapter is given only the context; no list is passed to it here.
		adapterAddr=new AdapterAddr(this);
		xListView.setAdapter(adapterAddr);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		// Load-more is disabled, so only pull-to-refresh can call onRefresh.
		xListView.setPullLoadEnable(false);
	}
	
	@Override
	public void onRefresh() {
		Const.isFresh=true;
	}

	@Override
	public void onLoadMore() {
		Const.isFresh=true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id=v.getId();
		switch (id) {
		case R.id.tv_view_title_menu:
			// Uses request code 0. This class does not override onActivityResult, so the returned
			// result is not read here.
			startActivityForResult(new Intent(this, EditAddrActivity.class).putExtra("flag", "add"), 0);
			break;
		default:
			break;
		}
	}
}
