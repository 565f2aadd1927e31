package com.solnovo.guguxiong.response;

import java.util.List;

/**@Description 轮牌公告
 */
public class GetRotaryResponse {
	public List<Data> data;

	public static class Data {
		public String user_phone;
		public String sum;
		public String proportion;
		public String order_time;
	}
}
