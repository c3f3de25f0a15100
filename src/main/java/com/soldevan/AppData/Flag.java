/*
 * Holds one title string, fixed at construction.
 */
package com.soldevan.AppData;

/**
 * 标签，FlagAdapter 显示它的标题。
 */
public class Flag {
	private String title;

	public Flag(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
