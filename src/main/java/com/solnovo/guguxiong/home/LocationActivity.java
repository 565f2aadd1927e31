/*
 * Lets the user pick an area, either the located one in Const.larea or one from a list fetched
 * from the server. The choice is stored in the shared Const fields before returning RESULT_OK.
 * names backs the ArrayAdapter, while areas keeps the raw JSON so a tapped row's position maps
 * back to its name, REGION_ID and PARENT_ID.
 */
package com.solnovo.guguxiong.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**@Description 选择区域：定位到的区域或区域列表
 */
public class LocationActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;
	private List<String> names;
	private JSONArray areas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_location);

		findViewsInit();
		getArea();
	}

	private void findViewsInit() {
		setTitles("选择区域");
		TextView tvLocal = (TextView) findViewById(R.id.tv_location_local);
		// Const.larea is read once here. If it is empty, the row shows a failure text and tapping
		// it does nothing.
		tvLocal.setText(Utils.isEmpty(Const.larea) ? "定位失败" : Const.larea);
		tvLocal.setOnClickListener(this);
		names = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.adapter_location, R.id.tv_adapter_location, names);
		ListView listView = (ListView) findViewById(R.id.lv_location);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				try {
					// Rows exist only after getArea has filled both names and areas. A missing key
					// throws, the error is logged, and no area is picked.
					JSONObject area = areas.getJSONObject(position);
					pick(area.getString("name"), area.getString("REGION_ID"), area.getString("PARENT_ID"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getArea() {
		Map<String, String> map = new HashMap<String, String>();
		AsynHttpRequest.httpGet(pd, this, "https://api.shop-app.example/api/v1/area", map,
				JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {

					@Override
					public void onRequsetSuccess(JSONArray obj, String descript) {
						try {
							areas = obj;
							// Cleared and refilled in place because the adapter holds this same
							// list object.
							names.clear();
							for (int i = 0; i < obj.length(); i++) {
								names.add(obj.getJSONObject(i).getString("name"));
							}
							adapter.notifyDataSetChanged();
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

	/** 选定区域，返回首页 */
	private void pick(String area, String regionId, String parentId) {
		Const.area = area;
		Const.REGION_ID = regionId;
		Const.PARENT_ID = parentId;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_location_local && !Utils.isEmpty(Const.larea)) {
			// For the located area, REGION_ID and PARENT_ID are set to null, replacing any ids
			// from an earlier pick.
			pick(Const.larea, null, null);
		}
	}
}
