/*
 * Pairs display text with an id; both are set once, and the class has no setters.
 */
package com.soldevan.AppData;

/**
 * 列表对话框的一行：显示的文字和它的id（checked 不用）。
 */
public class DiaLogBean {
	private String info;
	private String id;

	public DiaLogBean(String info, String id, boolean checked) {
		this.info = info;
		this.id = id;
	}

	public String getInfo() {
		return info;
	}

	public String getId() {
		return id;
	}
}
