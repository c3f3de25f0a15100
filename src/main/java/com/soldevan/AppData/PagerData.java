/*
 * Holds one carousel slide: the image address, the click target and the target type.
 */
package com.soldevan.AppData;

/**
 * 首页的一张轮播图：图片地址、点击去的地址和类型（product、peripheral 或 url）。
 */
public class PagerData {
	private String img;
	private String address;
	private String type;

	/**
	 * There are no setters, so this constructor leaves all three fields null.
	 */
	public PagerData() {
	}

	public PagerData(String img, String address, String type) {
		this.img = img;
		this.address = address;
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}
}
