/*
 * One points record made of a title, a score and a time, all strings.
 */
package com.solnovo.guguxiong.model;

/**@Description 商城积分消费记录
 */
public class InCome {
	public String title;
	public String score;
	public String time;
}
