package com.solnovo.guguxiong.model;

/**@Description 首页分类格子：名称和图标地址
 */
public class Model {
	private String name;
	private String img;

	public Model(String name, String img) {
		this.name = name;
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
