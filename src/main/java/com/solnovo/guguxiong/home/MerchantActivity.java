/*
 * Shows a category column next to a paged merchant list. onCreate fetches the industry list, shown
 * after an added "all" entry with an empty id, and the first page of merchants for the id and area
 * in the intent. Tapping a category highlights it, resets begin to 1 and reloads. Refresh and
 * load-more change begin and request again; showData replaces the list on page 1 and appends on
 * later pages. A failed request steps begin back through onLoadFail, so the same page is asked for
 * again.
 */
package com.solnovo.guguxiong.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterJob;
import com.solnovo.guguxiong.adapter.AdapterMerchant;
import com.solnovo.guguxiong.model.HomeType;
import com.solnovo.guguxiong.model.Merchant;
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

/**@Description 分类商家：左侧行业分类，右侧该分类的商家
 */
public class MerchantActivity extends BaseActivity implements IXListViewListener {
	private AdapterJob adapterJob;
	private AdapterMerchant adapterMerchant;
	private XListView xListView;
	private List<HomeType> listType;
	private List<Merchant> list;
	private String id;
	private String area;
	/**
	 * Page number sent as page, starting at 1. onLoadMore increases it before the request, and a
	 * failure undoes that.
	 */
	private int begin = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_merchant);

		findViewsInit();
		getHomeType();
		getMerchant();
	}

	private void findViewsInit() {
		setTitles(getIntent().getStringExtra("title"));
		id = getIntent().getStringExtra("id");
		area = getIntent().getStringExtra("area");

		listType = new ArrayList<HomeType>();
		ListView lvType = (ListView) findViewById(R.id.lv_merchant_type);
		adapterJob = new AdapterJob(this, listType);
		// The intent's index chooses which category row is highlighted before the type list has
		// loaded.
		adapterJob.setLocal(getIntent().getIntExtra("index", 0));
		lvType.setAdapter(adapterJob);
		lvType.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				adapterJob.setLocal(position);
				adapterJob.notifyDataSetChanged();
				// The "all" entry has an empty id, so choosing it sends an empty id.
				id = listType.get(position).indTab_id;
				begin = 1;
				getMerchant();
			}
		});

		xListView = (XListView) findViewById(R.id.xlv_merchant);
		list = new ArrayList<Merchant>();
		adapterMerchant = new AdapterMerchant(this, list);
		xListView.setAdapter(adapterMerchant);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Merchant data = (Merchant) parent.getItemAtPosition(position);
				startActivity(new Intent(MerchantActivity.this, MerchantDetailsActivity.class).putExtra("id", data.shop_id));
			}
		});
	}

	/** 行业分类，第一项为“全部” */
	private void getHomeType() {
		Map<String, String> map = new HashMap<String, String>();
		AsynHttpRequest.httpGet(pd, this, "https://api.shop-app.example/api/v1/industry", map,
				JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {

					@Override
					public void onRequsetSuccess(final JSONArray obj, String descript) {
						if (obj != null) {
							// Runs showHomeType on a later turn of the current thread's message
							// loop.
							new Handler().post(new Runnable() {
								public void run() {
									showHomeType(obj);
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
					public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
							Map<String, String> httpHeaders) {
						showToast(R.string.requesterror);
					}
				});
	}

	private void showHomeType(JSONArray obj) {
		try {
			listType.clear();
			HomeType all = new HomeType();
			// An empty id is what getMerchant sends for "all".
			all.indTab_id = "";
			all.indTab_name = "全部";
			listType.add(all);
			for (int i = 0; i < obj.length(); i++) {
				listType.add(new Gson().fromJson(obj.getJSONObject(i).toString(), HomeType.class));
			}
			adapterJob.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 分类商家，分页 */
	protected void getMerchant() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("area", area);
		// The limit of 10 matches the size test in BaseActivity.load, which keeps load-more on
		// only for a full page of 10.
		map.put("limit", "10");
		map.put("page", String.valueOf(begin));
		// The location is sent as "lon,lat" only when both values are non-zero; a 0.0 in either
		// one is treated as unknown.
		if (0.0 != Const.lon && 0.0 != Const.lat) {
			map.put("location", Const.lon + "," + Const.lat);
		}
		AsynHttpRequest.httpGet(pd, this, "https://api.shop-app.example/api/v1/shop", map,
				JSONObject.class, new JsonHttpRepSuccessListener<JSONObject>() {

					@Override
					public void onRequsetSuccess(final JSONObject obj, String descript) {
						if (obj != null) {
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
						// For example, if loading page 3 fails, begin goes back to 2, so the next
						// load-more asks for page 3 again.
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

	private void showData(JSONObject obj) {
		try {
			JSONArray array = obj.getJSONArray("contents");
			int size = array.length();
			// Runs before the list is filled, so the pull states stop even if parsing fails
			// partway. A size of 10 keeps load-more enabled.
			onLoad(true, size, xListView);
			// Page 1 replaces the list, after both a refresh and a category change; later pages
			// append to it.
			if (begin == 1) {
				list.clear();
			}
			for (int i = 0; i < size; i++) {
				list.add(Merchant.parse(array.getJSONObject(i)));
			}
			adapterMerchant.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure both spinners stop, and the load-more setting stays as it was.
			onLoad(false, 0, xListView);
		}
	}

	@Override
	public void onRefresh() {
		Const.isFresh = true;
		begin = 1;
		getMerchant();
	}

	@Override
	public void onLoadMore() {
		Const.isFresh = true;
		// begin is increased before the request; a failure steps it back.
		++begin;
		getMerchant();
	}
}
