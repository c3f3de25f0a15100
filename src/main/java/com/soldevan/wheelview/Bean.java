/*
 * A serializable node of a category tree. Each Bean holds a title, an id and a color, plus
 * optional second-level and third-level child lists, or else a JSONArray that is not serialized.
 * The constructors fill subsets of these fields and leave the rest null. Serializing a Bean also
 * writes its child lists, so those lists need a serializable List implementation such as
 * ArrayList.
 */
package com.soldevan.wheelview;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class Bean implements Serializable {
	private String title;
	private String id;
	private String color;
	private List<Bean> sort2_list;
	private List<Bean> sort3_list;
	private transient JSONArray	json;// JSONArray 不可序列化：随 Bean 传递时不带

	public JSONArray getJson() {
		return json;
	}

	public void setJson(JSONArray json) {
		this.json = json;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public List<Bean> getSort2_list() {
		return sort2_list;
	}

	public void setSort2_list(List<Bean> sort2_list) {
		this.sort2_list = sort2_list;
	}

	public List<Bean> getSort3_list() {
		return sort3_list;
	}

	public void setSort3_list(List<Bean> sort3_list) {
		this.sort3_list = sort3_list;
	}

	public Bean(String title, String id, String color)
	{
		this.title=title;
		this.id=id;
		this.color=color;
	}

	public Bean(String title, String id, String color,List<Bean> sort2_list)
	{
		this.title=title;
		this.id=id;
		this.color=color;
		this.sort2_list=sort2_list;
	}

	public Bean(String title, String id, String color,List<Bean> sort2_list,List<Bean> sort3_list)
	{
		this.title=title;
		this.id=id;
		this.color=color;
		this.sort2_list=sort2_list;
		this.sort3_list=sort3_list;
	}

		/**
		 * Unlike the title-first constructors, this one and the next take id first; swapping the
		 * arguments would silently exchange title and id.
		 */
		public Bean(String id, String title,JSONArray json)
	{
		this.title=title;
		this.id=id;
		this.json=json;
	}

	public Bean(String id, String title)
	{
		this.title=title;
		this.id=id;

	}

}
