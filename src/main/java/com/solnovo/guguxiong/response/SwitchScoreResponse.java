package com.solnovo.guguxiong.response;

/**@Description 积分转化结果
 */
public class SwitchScoreResponse {
	public double cashScores;
	public double shopScores;
}
