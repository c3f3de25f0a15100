/*
 * Pairs an uploaded image's server id with its Bitmap; the Bitmap reference is stored as given.
 */
package com.soldevan.AppData;

import android.graphics.Bitmap;

/**
 * 发布页已上传的一张图片：服务器给的id和图片（path 不用）。
 */
public class Image {
	private String imgId;
	private Bitmap bt;

	public Image(String imgId, String path, Bitmap bt) {
		this.imgId = imgId;
		this.bt = bt;
	}

	public String getImgId() {
		return imgId;
	}

	public Bitmap getBt() {
		return bt;
	}
}
