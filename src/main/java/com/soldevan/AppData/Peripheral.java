/*
 * Bean for one nearby category (id, image, title), filled through setters. Every field is null
 * until it is set.
 */
package com.soldevan.AppData;

/**
 * 首页的周边分类。
 */
public class Peripheral {
	private String id;
	private String image;
	private String title;

	public Peripheral() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
