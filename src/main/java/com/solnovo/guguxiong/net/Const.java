package com.solnovo.guguxiong.net;

/**@Description 全局常量与运行时共享的值
 */
public class Const {
	/** 后台地址：为空时按代码里的地址请求；设置后（系统属性 guguxiong.server，如 http://127.0.0.1:8080）所有请求改发到该地址，路径和参数不变 */
	public static String SERVER = System.getProperty("guguxiong.server");
	/** 积分商城页面，后接用户id */
	public static final String MALL = "http://api.mall.example/mall/index?uid=";
	/** 邀请二维码路径，启动时从服务器获取 */
	public static String QR = "";
	/** 是否刚退出登录 */
	public static boolean isLoginOut = false;
	/** 是否下拉刷新/上拉加载（不显示进度框） */
	public static boolean isFresh = false;
	/** 选择的区域 */
	public static String PARENT_ID;
	public static String REGION_ID;
	/** 定位的经纬度 */
	public static double lat;
	public static double lon;
	/** 当前显示的区域、定位到的区域 */
	public static String area = "";
	public static String larea = "";
}
