/*
 * Bean for one recommended product, filled through setters. Every field starts null until it is
 * set.
 */
package com.soldevan.AppData;

/**
 * 首页的推荐商品。color 是不带 # 的十六进制颜色，type "1" 求购、"2" 出售。
 */
public class More {
	private String id;
	private String title;
	private String imgUrl;
	/**
	 * Kept exactly as received, so a '#' must be prepended before the value can be parsed as a
	 * color.
	 */
	private String color;
	/**
	 * Compared as text against "1" and "2" and never parsed as a number.
	 */
	private String type;

	public More() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
