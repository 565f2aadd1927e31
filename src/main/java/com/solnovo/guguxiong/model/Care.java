/*
 * Followed merchant record with every field stored as a string, including avg_cost and
 * cost_order_sum.
 */
package com.solnovo.guguxiong.model;

/**@Description 关注的商家
 */
public class Care {
	public String shop_id;
	public String name;
	public String shop_logo;
	public String avg_cost;
	public String cost_order_sum;
	public String city;
	public String district;
}
