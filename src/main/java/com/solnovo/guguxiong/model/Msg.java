package com.solnovo.guguxiong.model;

/**@Description 消息
 */
public class Msg {
	public String title;
	public String content;
	public String time;
}
