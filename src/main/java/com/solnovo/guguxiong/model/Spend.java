package com.solnovo.guguxiong.model;

/**@Description 积分收入/消费记录
 */
public class Spend {
	public String score;
	public String note;
	public String time;
}
