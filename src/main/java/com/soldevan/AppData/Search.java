/*
 * Holds one search result in one of two shapes. The first constructor takes the list of matched
 * sub-categories as a JSONArray; the second describes a single sub-category.
 */
package com.soldevan.AppData;

import org.json.JSONArray;

/**
 * 一条搜索结果。type "1" 是行业分类（cat 是它匹配的子分类），type "2" 是周边分类。
 */
public class Search {
	private String id;
	private String name;
	private String num;
	private String type;
	/**
	 * Only the first constructor sets this, so getCat returns null for objects built from the
	 * sub-category constructor.
	 */
	private JSONArray cat;

	/** search.php 的一条结果 */
	public Search(String id, String name, String num, JSONArray cat, String type) {
		this.id = id;
		this.name = name;
		this.num = num;
		this.cat = cat;
		this.type = type;
	}

	/** 某个行业结果里的一个子分类（pid 上级分类、remark 不用） */
	public Search(String id, String name, String pid, String num, String type, String remark) {
		this.id = id;
		this.name = name;
		this.num = num;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getType() {
		return type;
	}

	public JSONArray getCat() {
		return cat;
	}
}
