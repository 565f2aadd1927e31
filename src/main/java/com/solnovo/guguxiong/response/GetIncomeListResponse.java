package com.solnovo.guguxiong.response;

import com.solnovo.guguxiong.model.InCome;

import java.util.List;

/**@Description 商城积分消费记录
 */
public class GetIncomeListResponse {
	public String summary;
	public List<InCome> data;
}
