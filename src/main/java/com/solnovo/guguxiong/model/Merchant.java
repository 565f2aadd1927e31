package com.solnovo.guguxiong.model;

import org.json.JSONException;
import org.json.JSONObject;

/**@Description 商家
 */
public class Merchant {
	public String shop_id;
	public String title;
	public String avg_cost;
	public double distance;
	public JSONObject logo;
	/** logo 大图 */
	public String big;
	public String order_sum;
	public String shop_type;
	public String tags;
	public String district;
	public String casper;
	public String address;

	/** 从接口返回的商家解析 */
	public static Merchant parse(JSONObject json) throws JSONException {
		Merchant data = new Merchant();
		data.shop_id = json.getString("shop_id");
		data.title = json.getString("title");
		data.avg_cost = json.optString("avg_cost");
		data.distance = json.optDouble("distance", 0);
		data.logo = json.optJSONObject("logo");
		data.big = data.logo == null ? "" : data.logo.optString("big");
		data.order_sum = json.optString("order_sum");
		data.shop_type = json.optString("shop_type");
		data.tags = json.optString("tags");
		data.district = json.optString("district");
		data.casper = json.optString("casper");
		data.address = json.optString("address");
		return data;
	}
}
