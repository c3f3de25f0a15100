/*
 * Static string helpers: a blank check, MD5 hex digests, mainland mobile-number checks, JPEG
 * encoding of bitmaps and byte-to-hex conversion.
 */
package com.soldevan.Utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Lowercase hex digits, indexed by a 4-bit value from 0 to 15.
	 */
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** null 或只有空白时为空 */
	public static boolean isEmpty(String str) {
		// Because of trim, a string of only spaces also counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/** UTF-8 字符串的 MD5，32 位小写十六进制；null 按空串算 */
	public static String getMd5Str(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// MD5 yields 16 bytes, which become 32 hex characters.
			return byteToHexString(md5.digest(str.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this checked exception is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** 是否大陆手机号 */
	public static boolean isPhone(String phone) {
		// Surrounding spaces are trimmed first, so " 13800000000 " still matches.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** 图片压成 JPEG 的字节，用于上传；null 时为空数组 */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bitmap != null) {
			// JPEG at quality 90; a null bitmap leaves the stream empty.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return out.toByteArray();
	}

	/** 字节转小写十六进制，每字节两位 */
	public static String byteToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The & 0x0f removes sign extension: the byte 0xff (-1) shifts to -1, which masks to
			// 15, so it gives "ff".
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
