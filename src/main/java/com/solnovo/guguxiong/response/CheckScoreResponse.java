package com.solnovo.guguxiong.response;

/**@Description 积分转化查询：需要的商城积分、可得的消费积分
 */
public class CheckScoreResponse {
	public double needshopscores;
	public double tocashscores;
}
