package com.soldevan.HttpUtil;

/**
 * API调用接口
 * 
 * <字段含义> returns:状态码 info：信息
 * 
 */
public class API {
	// 网站地址
	public static final String POST_URL = "http://203.0.113.10/land/api/";
	// 城市ID
	public static final String CITY_ID_API = "http://203.0.113.10/land/api/city.php?";
	// 城市列表
	public static final String CITY_LIST_API = "http://203.0.113.10/land/api/city.php";
	// 主页接口
	public static final String HOME_API = "http://203.0.113.10/land/api/home.php?";
	// 级别分类
	public static final String SEVICE_CHOSE = "http://203.0.113.10/land/api/category.php?";
	// 发布
	public static final String FA_BU = "http://203.0.113.10/land/api/fabu.php?";
	public static final String FA_TUPE = "http://203.0.113.10/land/api/cat_function.php?";
	// 分类列表接口
	public static final String SEVICE_LIST = "http://203.0.113.10/land/api/product.php?";
	// 周边列表接口
	public static final String PRODUCT_LIST_API = "http://203.0.113.10/land/api/peripheral.php?";

	// 详情页接口
	public static final String PRODUCT_DETAIL_API = "http://203.0.113.10/land/api/product_x.php?";
	// 周边详情页接口
	public static final String PRODUCT_DETIAL = "http://203.0.113.10/land/api/peripheral_x.php?";
	// 收藏商品接口
	public static final String FAVORITES_URL = "http://203.0.113.10/land/api/favorites.php?";
	// 添加收藏接口
	public static final String ADD_URL = "http://203.0.113.10/land/api/favorites_add.php?";
	public static final String CANCLE_URL = "http://203.0.113.10/land/api/login.php?";
	// 用户登陆
	public static final String LOGIN_URL = "http://203.0.113.10/land/api/login.php?";
	// 注册帐号
	public static final String REGIST_URL = "http://203.0.113.10/land/api/register.php?";
	public static final String SEARCH_PRODUCT = "http://203.0.113.10/land/api/peripheral.php?";
	public static final String SEARCH_SERVICE = "http://203.0.113.10/land/api/product.php?";
	public static final String SEARCH_HOME = "http://203.0.113.10/land/api/search.php?";
	// 验证码校验
	public static final String CHECK_VCODE = "http://203.0.113.10/land/api/send_yz.php?";
	// 发送验证码
	public static final String SEND_VCODE = "http://203.0.113.10/land/api/send.php?";
	// 上传图片
	public static final String UPLOAD_IMG = "http://203.0.113.10/land/api/uploadImg.php?";
	// 上传头像
	public static final String up_head = "http://203.0.113.10/land/api/uploadImg.php?";
	// 删除上传图片
	public static final String DELETE_IMG = "http://203.0.113.10/land/api/uploadImg_del.php?";
	// 修改密码
	public static final String upDatePassword = "http://203.0.113.10/land/api/updatepwd.php?";
	// 忘记密码
	public static final String forgetpwd = "http://203.0.113.10/land/api/forgetpwd.php?";
	// 我的浏览
	public static final String LOOK_URL = "http://203.0.113.10/land/api/log.php?";
	// 添加浏览记录
	public static final String ADD_LOOK = "http://203.0.113.10/land/api/log_add.php?";
	public static final String MORE = "http://203.0.113.10/land/api/pbl/index.php?";
	public static final String PORDUCE_CHOSE = "http://203.0.113.10/land/api/category_per.php?";

}
