/*
 * Collects the server endpoint URLs as constants built by appending a script name to one base URL.
 * The base URL comes from the "land.api" system property and falls back to a built-in default. It
 * is read once when the class initializes, so changing the property afterwards has no effect. Most
 * entries end in "?" so callers can append a query string directly.
 */
package com.soldevan.HttpUtil;

/**
 * API调用接口
 * 
 * <字段含义> returns:状态码 info：信息
 * 
 */
public class API {
	// 网站地址 (system property land.api, default the server's address)
	public static final String POST_URL = System.getProperty("land.api", "http://203.0.113.10/land/api/");
	// 城市ID
	public static final String CITY_ID_API = POST_URL + "city.php?";
	// 城市列表
	public static final String CITY_LIST_API = POST_URL + "city.php";
	// 主页接口
	public static final String HOME_API = POST_URL + "home.php?";
	// 级别分类
	public static final String SEVICE_CHOSE = POST_URL + "category.php?";
	// 发布
	public static final String FA_BU = POST_URL + "fabu.php?";
	/**
	 * Points at cat_function.php under the same base URL.
	 */
	public static final String FA_TUPE = POST_URL + "cat_function.php?";
	// 分类列表接口
	public static final String SEVICE_LIST = POST_URL + "product.php?";
	// 周边列表接口
	public static final String PRODUCT_LIST_API = POST_URL + "peripheral.php?";

	// 详情页接口
	public static final String PRODUCT_DETAIL_API = POST_URL + "product_x.php?";
	// 周边详情页接口
	public static final String PRODUCT_DETIAL = POST_URL + "peripheral_x.php?";
	// 收藏商品接口
	public static final String FAVORITES_URL = POST_URL + "favorites.php?";
	// 添加收藏接口
	public static final String ADD_URL = POST_URL + "favorites_add.php?";
	/**
	 * Targets the same login.php script as LOGIN_URL below.
	 */
	public static final String CANCLE_URL = POST_URL + "login.php?";
	// 用户登陆
	public static final String LOGIN_URL = POST_URL + "login.php?";
	// 注册帐号
	public static final String REGIST_URL = POST_URL + "register.php?";
	/**
	 * The three search constants reuse the scripts of the peripheral list, the service list, and a
	 * separate search.php.
	 */
	public static final String SEARCH_PRODUCT = POST_URL + "peripheral.php?";
	public static final String SEARCH_SERVICE = POST_URL + "product.php?";
	public static final String SEARCH_HOME = POST_URL + "search.php?";
	// 验证码校验
	public static final String CHECK_VCODE = POST_URL + "send_yz.php?";
	// 发送验证码
	public static final String SEND_VCODE = POST_URL + "send.php?";
	// 上传图片
	public static final String UPLOAD_IMG = POST_URL + "uploadImg.php?";
	// 上传头像
	public static final String up_head = POST_URL + "uploadImg.php?";
	// 删除上传图片
	public static final String DELETE_IMG = POST_URL + "uploadImg_del.php?";
	// 修改密码
	public static final String upDatePassword = POST_URL + "updatepwd.php?";
	// 忘记密码
	public static final String forgetpwd = POST_URL + "forgetpwd.php?";
	// 我的浏览
	public static final String LOOK_URL = POST_URL + "log.php?";
	// 添加浏览记录
	public static final String ADD_LOOK = POST_URL + "log_add.php?";
	/**
	 * Resolves to the index.php script inside the pbl folder of the base URL.
	 */
	public static final String MORE = POST_URL + "pbl/index.php?";
	public static final String PORDUCE_CHOSE = POST_URL + "category_per.php?";

}
