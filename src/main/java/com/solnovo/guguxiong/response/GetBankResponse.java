package com.solnovo.guguxiong.response;

/**@Description 银行
 */
public class GetBankResponse {
	public String id;
	public String bank_name;
}
