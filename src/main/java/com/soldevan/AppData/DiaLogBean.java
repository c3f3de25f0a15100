package com.soldevan.AppData;

/**
 * 列表对话框的一行：显示的文字、它的id和是否选中。
 */
public class DiaLogBean {
	private String info;
	private String id;
	private boolean checked;

	public DiaLogBean(String info, String id, boolean checked) {
		this.info = info;
		this.id = id;
		this.checked = checked;
	}

	public String getInfo() {
		return info;
	}

	public String getId() {
		return id;
	}
}
