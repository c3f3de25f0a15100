/*
 * Holds one row of the personal-center list; iconRes is passed directly to
 * ImageView.setImageResource.
 */
package com.soldevan.AppData;

/**
 * 个人中心列表的一行：图标资源和标题。
 */
public class Center {
	private int iconRes;
	private String title;

	public Center(int iconRes, String title) {
		this.iconRes = iconRes;
		this.title = title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}
}
