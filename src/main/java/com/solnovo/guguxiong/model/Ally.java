/*
 * Plain data holder for one ally entry: name, phone and a time string.
 */
package com.solnovo.guguxiong.model;

/**@Description 盟友
 */
public class Ally {
	public String name;
	public String phone;
	public String time;
}
