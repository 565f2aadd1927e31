/*
 * Shows one merchant's detail page. onCreate sets the layout and title, then getMerchant fetches
 * the merchant named by the intent's "id" extra and hands the parsed result to showData. showData
 * fills the logo, name, district, address, average cost, tags and sales count. Server-side
 * failures and transport errors only show a toast. The layout must be set before the request is
 * sent, because showData looks up its views by id.
 */
package com.solnovo.guguxiong.home;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Merchant;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**@Description 商家详情
 */
public class MerchantDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_merchant_details);

		setTitles("商家详情");
		getMerchant();
	}

	private void getMerchant() {
		Map<String, String> map = new HashMap<String, String>();
		// The id is appended directly to the path. SearchActivity fills this extra with the chosen
		// row's shop_id, and the query map stays empty.
		AsynHttpRequest.httpGet(pd, this, "https://api.shop-app.example/api/v1/shop/" + getIntent().getStringExtra("id"), map,
				JSONObject.class, new JsonHttpRepSuccessListener<JSONObject>() {

					@Override
					public void onRequsetSuccess(JSONObject obj, String descript) {
						// If Merchant.parse throws, the exception is only printed, so the views
						// keep their layout defaults and the user gets no message.
						try {
							showData(Merchant.parse(obj));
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

	private void showData(Merchant data) {
		// data.big is the logo source, and ic_launcher is the drawable handed to Utils.showImage
		// alongside it as the default image.
		Utils.showImage(this, data.big, R.drawable.ic_launcher, (ImageView) findViewById(R.id.iv_merchant_details_logo));
		((TextView) findViewById(R.id.tv_merchant_details_title)).setText(data.title);
		((TextView) findViewById(R.id.tv_merchant_details_district)).setText(data.district);
		((TextView) findViewById(R.id.tv_merchant_details_addr)).setText("地址：" + data.address);
		((TextView) findViewById(R.id.tv_merchant_details_per)).setText("人均：￥" + data.avg_cost + "/人");
		((TextView) findViewById(R.id.tv_merchant_details_tags)).setText(data.tags);
		((TextView) findViewById(R.id.tv_merchant_details_sale_num)).setText("已售：" + data.order_sum + "笔");
	}
}
