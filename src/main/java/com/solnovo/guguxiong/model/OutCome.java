package com.solnovo.guguxiong.model;

/**@Description 支出记录
 */
public class OutCome {
	public String title;
	public String score;
	public String time;
}
