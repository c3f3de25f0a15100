/*
 * Holds one home-page category with its id, image and title, plus its sub-categories in insertion
 * order.
 */
package com.soldevan.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的一个类别和它的子分类。
 */
public class Caterory {
	private String id;
	private String image;
	private String title;
	/**
	 * Starts empty, so getSublist never returns null. AddSubData appends to this list, and
	 * getSublist returns the same list object.
	 */
	private List<SubData> sublist = new ArrayList<SubData>();

	public Caterory() {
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

	public void AddSubData(SubData subData) {
		sublist.add(subData);
	}

	public List<SubData> getSublist() {
		return sublist;
	}
}
