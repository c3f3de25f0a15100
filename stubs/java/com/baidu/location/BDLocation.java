/*
 * Stand-in for the location SDK's location result (the SDK can't be had here): a located city.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final int locType;
	private final String city;
	private final String addrStr;

	public BDLocation(int locType, String city, String addrStr) {
		this.locType = locType;
		this.city = city;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public float getSpeed() {
		return 0f;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
