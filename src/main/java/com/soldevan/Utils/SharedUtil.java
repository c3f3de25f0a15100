/*
 * Wraps one private preferences file, "saveInfo", holding the user's login details, the chosen
 * city and flags. A single shared instance comes from getInstance, which also creates a new static
 * editor on every call. Each getter reads a key with a fixed default, and each setter writes
 * through that shared editor and commits at once.
 */
package com.soldevan.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
	/**
	 * Static and set by the constructor; every getter reads from it.
	 */
	public static SharedPreferences mSharedPreferences;
	public static SharedUtil sharedUtil;
	public static final String PREFERENCE_NAME = "saveInfo";
	public static final String SHARED_KEY_IS_USER_APP = "isFristUseApp";
	public static final String SHARED_KEY_CITY_ID = "cityId";
	public static final String SHARED_KEY_CITY_NAME = "cityName";
	public static final String SHARED_KEY_USER_PHONE = "userPhone";
	public static final String SHARED_KEY_USER_PHOTO = "userPhoto";
	public static final String SHARED_KEY_IS_SAVE = "isSave";
	public static final String SHARED_KEY_USER_ID = "userId";
	public static final String SHARED_KEY_USER_NAME = "userName";
	public static final String SHARED_KEY_USER_PASSWORD = "password";
	public static final String SHARED_KEY_USER_TOKEN = "tonken";
	/**
	 * Starts null and is replaced on every getInstance call; every setter writes and commits
	 * through the editor made last, so getInstance must run before any setter.
	 */
	public static SharedPreferences.Editor editor = null;

	public SharedUtil(Context mContext) {
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The context is used only on the first call; later calls reuse the stored preferences
	 * whatever cxt is passed.
	 */
	public static SharedUtil getInstance(Context cxt) {
		if (sharedUtil == null) {
			sharedUtil = new SharedUtil(cxt);
		}
		editor = mSharedPreferences.edit();
		return sharedUtil;
	}

	/** 是否第一次使用app */
	public boolean isFristUseApp() {
		// Defaults to true when the key was never written, so a fresh install reads as first use
		// until MainActivity stores false.
		return mSharedPreferences.getBoolean(SHARED_KEY_IS_USER_APP, true);

	}

	public void setFristUseApp(boolean isFristUseApp) {
		editor.putBoolean(SHARED_KEY_IS_USER_APP, isFristUseApp) ;
		// commit writes synchronously before returning, so the value is stored as soon as the
		// setter returns.
		editor.commit();
	}

	/**
	 * 获取用户手机号
	 * 
	 * @return
	 */
	public String getUserPhone() {
		// A missing key reads as an empty string rather than null, as in every string getter here.
		return mSharedPreferences.getString(SHARED_KEY_USER_PHONE, "");

	}
	/**
	 * 设置用户手机号
	 */
	public void setUserPhone(String phone) {
		editor.putString(SHARED_KEY_USER_PHONE, phone) ;
		editor.commit();
	}
	
	/**
	 * 获取用户头像
	 * @return
	 */
	public String getUserPhoto() {
		return mSharedPreferences.getString(SHARED_KEY_USER_PHOTO, "");

	}
	/**
	 * 设置用户头像
	 */
	public void setUserPhoto(String photo) {
		editor.putString(SHARED_KEY_USER_PHOTO, photo) ;
		editor.commit();
	}

	/**
	 * 是否保存用户密码
	 */

	public boolean isSave() {
		// Defaults to false until setSave stores a value.
		return mSharedPreferences.getBoolean(SHARED_KEY_IS_SAVE, false);

	}

	public void setSave(boolean save) {
		editor.putBoolean(SHARED_KEY_IS_SAVE, save) ;
		editor.commit();
	}

	/**
	 * 获取用户id
	 * 
	 * @return
	 */
	public String getUserId() {
		return mSharedPreferences.getString(SHARED_KEY_USER_ID, "");

	}

	public void setUserId(String userId) {
		editor.putString(SHARED_KEY_USER_ID, userId) ;
		editor.commit();
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		return mSharedPreferences.getString(SHARED_KEY_USER_NAME, "");

	}

	public void setUserName(String userName) {
		editor.putString(SHARED_KEY_USER_NAME, userName) ;
		editor.commit();
	}

	/**
	 * 获取用户密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return mSharedPreferences.getString(SHARED_KEY_USER_PASSWORD, "");

	}

	public void setPassword(String password) {
		editor.putString(SHARED_KEY_USER_PASSWORD, password) ;
		editor.commit();
	}
	
	/**
	 * 获取 token
	 * 
	 * @return
	 */
	public String getToken() {
		return mSharedPreferences.getString(SHARED_KEY_USER_TOKEN, "");

	}

	public void setToken(String token) {
		editor.putString(SHARED_KEY_USER_TOKEN, token) ;
		editor.commit();
	}
	
	
	/**
	 * 获取 用户选择的城市id
	 * 
	 * @return
	 */
	public String getCityId() {
		return mSharedPreferences.getString(SHARED_KEY_CITY_ID, "");

	}

	public void setCityId(String cityId) {
		editor.putString(SHARED_KEY_CITY_ID, cityId) ;
		editor.commit();
	}
	/**
	 * 获取 用户选择的城市名称
	 * 
	 * @return
	 */
	public String getCityName() {
		return mSharedPreferences.getString(SHARED_KEY_CITY_NAME, "");

	}

	public void setCityName(String cityName) {
		editor.putString(SHARED_KEY_CITY_NAME, cityName) ;
		editor.commit();
	}
	
	
	/**
	 * 清空shared
	 */
	public void cleanShared() {
		// Removes every key in the file, including the city and the first-use flag, so
		// isFristUseApp reads true again afterwards.
		editor.clear();
		editor.commit();
	}

	/**
	 * 删除key
	 * 
	 * @param key
	 */
	public void removeShared(String key) {
		// Takes one of the SHARED_KEY_ constants; after removal, that key's getter returns its
		// default again.
		editor.remove(key);
		editor.commit();
	}

}
