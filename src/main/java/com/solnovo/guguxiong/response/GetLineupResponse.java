package com.solnovo.guguxiong.response;

import java.util.List;

/**@Description 排单公告
 */
public class GetLineupResponse {
	public List<Data> data;

	public static class Data {
		public String user_phone;
		public String sum;
		public String proportion;
		public String order_time;
	}
}
