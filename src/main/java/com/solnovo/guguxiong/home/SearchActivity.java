/*
 * Searches merchants by keyword and opens the chosen one. findViewsInit gives the adapter the same
 * list object that search later refills, so a new result set only needs list updates plus
 * notifyDataSetChanged. The search button goes through onClick to search, which checks the keyword
 * and sends it as the "keyword" query parameter. Tapping a row starts MerchantDetailsActivity with
 * that merchant's shop_id as the "id" extra.
 */
package com.solnovo.guguxiong.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterSearchMerchant;
import com.solnovo.guguxiong.model.Merchant;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**@Description 搜索商家
 */
public class SearchActivity extends BaseActivity {
	private EditText etKeyword;
	private AdapterSearchMerchant adapter;
	/**
	 * This is the instance handed to the adapter; assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	private List<Merchant> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_search);

		findViewsInit();
	}

	private void findViewsInit() {
		setTitles("搜索");
		etKeyword = (EditText) findViewById(R.id.et_search);
		// The activity itself is the listener, and onClick picks the action by view id.
		findViewById(R.id.btn_search).setOnClickListener(this);
		list = new ArrayList<Merchant>();
		adapter = new AdapterSearchMerchant(this, list);
		ListView listView = (ListView) findViewById(R.id.lv_search);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// position is used as an index into list, the same list the adapter was built on.
				startActivity(new Intent(SearchActivity.this, MerchantDetailsActivity.class).putExtra("id", list.get(position).shop_id));
			}
		});
	}

	private void search() {
		// The text is trimmed before the emptiness check, so input of only spaces is checked as an
		// empty string and stops here.
		String keyword = etKeyword.getText().toString().trim();
		if (Utils.isEmpty(keyword)) {
			showToast("请输入搜索内容");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		AsynHttpRequest.httpGet(pd, this, "https://api.shop-app.example/api/v1/shop_search", map,
				JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {

					@Override
					public void onRequsetSuccess(JSONArray obj, String descript) {
						try {
							// Clearing first makes each search replace the previous results
							// instead of appending to them.
							list.clear();
							for (int i = 0; i < obj.length(); i++) {
								list.add(Merchant.parse(obj.getJSONObject(i)));
							}
							adapter.notifyDataSetChanged();
							// An empty array still arrives as success, so the server's description
							// text is shown to tell the user nothing matched.
							if (list.isEmpty()) {
								showToast(descript);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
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
		// super.onClick runs first so BaseActivity's own handling still happens; only the search
		// button is handled here.
		if (v.getId() == R.id.btn_search) {
			search();
		}
	}
}
