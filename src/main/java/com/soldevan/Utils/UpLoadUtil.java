/*
 * Helpers for the photo flow: a square system-crop Intent, an external-storage check, a timestamp
 * for file names, and the camera folder path.
 */
package com.soldevan.Utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、选图后裁剪上传用到的工具
 */
public class UpLoadUtil {

	/** 裁剪后图片的边长（像素），小图才能经 Intent 的 "data" 带回 */
	private static final int CROP_SIZE = 300;

	/**
	 * 系统裁剪界面的 Intent：正方形裁剪，结果图片放在返回 Intent 的 "data" 里。
	 */
	public static Intent crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the cropping activity read a content Uri that this app owns.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 and 1 force a square selection, which is then scaled to
		// CROP_SIZE by CROP_SIZE.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Asks for the cropped Bitmap inside the result Intent instead of a file.
		intent.putExtra("return-data", true);
		return intent;
	}

	/** 外部存储是否可用 */
	public static boolean isSdCardExist() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 当前时间，用作照片文件名，如 20240131235959 */
	public static String getDate() {
		// Locale.US keeps the digits ASCII on any device locale. The value has second precision,
		// so two calls within the same second give the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** 存放拍摄照片的文件夹（DCIM/Camera），不存在时建好 */
	public static String getMdr() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
