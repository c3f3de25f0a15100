/*
 * Id and title pair; unlike Sort, the constructor takes the id first, then the title.
 */
package com.soldevan.AppData;

/**
 * 首页类别下的子分类。
 */
public class SubData {
	private String id;
	private String title;

	public SubData(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
