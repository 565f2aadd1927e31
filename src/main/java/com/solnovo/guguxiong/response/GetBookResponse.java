package com.solnovo.guguxiong.response;

import java.util.List;

/**@Description 预约订单
 */
public class GetBookResponse {
	public List<Data> data;

	public static class Data {
		public String shop_logo;
		public String shop_name;
		public String contact_name;
		public String people_number;
		public String time;
		public int room;
		public String note;
	}
}
