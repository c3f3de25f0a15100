/*
 * Title and id pair, set by the constructor in that order and then only read.
 */
package com.soldevan.AppData;

/**
 * 筛选弹窗的一项（地区、分类或排序）：标题和它的id。
 */
public class Sort {
	private String title;
	private String id;

	public Sort(String title, String id) {
		this.title = title;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}
}
