package com.soldevan.AppData;

import android.graphics.Bitmap;

/**
 * 发布页已上传的一张图片：服务器给的id、本地路径和图片。
 */
public class Image {
	private String imgId;
	private String path;
	private Bitmap bt;

	public Image(String imgId, String path, Bitmap bt) {
		this.imgId = imgId;
		this.path = path;
		this.bt = bt;
	}

	public String getImgId() {
		return imgId;
	}

	public Bitmap getBt() {
		return bt;
	}
}
