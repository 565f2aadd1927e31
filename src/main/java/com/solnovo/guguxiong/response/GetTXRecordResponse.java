package com.solnovo.guguxiong.response;

import java.util.List;

/**@Description 提现记录
 */
public class GetTXRecordResponse {
	public String summary;
	public List<Data> data;

	public static class Data {
		public String money;
		public String bank;
		public String time;
	}
}
