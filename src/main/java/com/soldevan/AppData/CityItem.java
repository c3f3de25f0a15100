/*
 * Holds one row of the city list: its name, its code and the group it is sorted into.
 */
package com.soldevan.AppData;

/**
 * 城市列表的一行。type "0" 定位城市, "1" 热门, "2" 普通, "3" 标题行；
 * sortLetters 是它所在的组（GPS、热门、A-Z、其他）。
 */
public class CityItem {
	private String cityName;
	private String cityCode;
	/**
	 * Adjacent rows are compared on this value to place group headers, and the same value is
	 * mapped to an index-bar character.
	 */
	private String sortLetters;

	public CityItem(String cityName, String cityCode, String type, String sortLetters) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.sortLetters = sortLetters;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
