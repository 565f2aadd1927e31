package com.solnovo.guguxiong.response;

import com.solnovo.guguxiong.model.Spend;

import java.util.List;

/**@Description 积分收入/消费记录
 */
public class GetSpendListResponse {
	public List<Spend> data;
}
