/*
 * Bean for one product-list row, filled through setters. All values are kept as strings, including
 * the price and the flag fields, which are compared with text values such as "1". Every field is
 * null until it is set.
 */
package com.soldevan.AppData;

/**
 * 商品列表的一行。
 */
public class ProductListData {
	private String id;
	private String image;
	/**
	 * Kept as the text received and never parsed, so formatting is the caller's concern.
	 */
	private String price;
	private String title;
	private String area;
	/** "1" 已认证 */
	private String renzheng;
	/** "1" 置顶 */
	private String top;
	/** "1" 求购, "2" 出售 */
	private String type;

	public ProductListData() {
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRenzheng() {
		return renzheng;
	}

	public void setRenzheng(String renzheng) {
		this.renzheng = renzheng;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
