/*
 * Industry category entry holding an id, a name and an image value, all strings.
 */
package com.solnovo.guguxiong.model;

/**@Description 行业分类
 */
public class HomeType {
	public String indTab_id;
	public String indTab_name;
	public String img;
}
