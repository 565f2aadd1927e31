package com.solnovo.guguxiong.response;

import java.util.List;

/**@Description 已完成订单
 */
public class GetDoneOrderResponse {
	public List<Data> data;

	public static class Data {
		public String order_number;
		public String shop_logo;
		public String merchant_name;
		public String totalsum;
		public String award_cash;
		public String time;
		public double award_progress;
		public boolean is_comment;
		public boolean is_lottery;
		public boolean is_draw;
		public String is_queue;
	}
}
