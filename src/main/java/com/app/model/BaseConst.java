/*
 * String constants for broadcast actions, an API version and the relative request paths of general
 * app calls: adverts, products, orders, site messages, user and push endpoints. Several values
 * match APIDefineConst, but these are separate fields, so editing one copy leaves the other
 * untouched.
 */
package com.app.model;

/**
 * @Description 定义各种数据，或数据字段
 */
public class BaseConst {

	public static final String BROADCAST_ACTION_NOTIFICATION = "action.notification";// 推送
	public static final String BROADCAST_NEW_UNREAD_COUNT = "action.new.unread.count";// 未读消息
	/**
	 * Kept beside the paths.
	 */
	public static final String API_VERSION = "1.0";

	/**
	 * The paths below are joined to a base address elsewhere, so each value is only the relative
	 * part.
	 */
	public static final String API_DEVICES_ACTIVE = "/api/devices/active";// 设备激活
	public static final String API_OPEN_ADVERTS = "/api/open_adverts";// 广告列表
	public static final String API_PRODUCTS_LIST = "/api/products/list";// 产品列表
	public static final String API_PRODUCTS_SHOW = "/api/products/show";// 产品详细
	public static final String API_ORDERS_CREATE = "/api/orders/create";// 创建订单
	public static final String API_SITE_MESSAGES = "/api/site_messages";// 消息列表
	public static final String API_SITE_MESSAGES_UNREAD_NUM = "/api/site_messages/unread_num";// 未读消息
	public static final String API_SITE_MESSAGES_CLICK = "/api/site_messages/click";// 点击次数
	public static final String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";// 版本更新
	public static final String API_PROTOCOL_URLS = "/api/protocol_urls";// 三方协议链接
	public static final String API_PRODUCT_CHANNELS_ABOUT = "/api/product_channels/about";// 关于我们
	public static final String API_USERS_LOGIN = "/api/users/login";// 注册登录
	public static final String API_USERS_INSDEX = "/api/users/index";// 首页
	public static final String API_USER_DETAIL = "/api/users/detail";// 个人信息
	public static final String API_USER_UPDATE = "/api/users/update";// 信息修改
	public static final String API_USER_BIND_PUSH_CID = "/api/users/push_token";// 绑定个推cid
	/**
	 * Its value has no leading "/", unlike the other paths here.
	 */
	public static final String API_USERS_SEND_AUTH = "api/users/send_auth";// 发送验证码
	public static final String API_USER_THIRD_LOGIN = "/api/users/third_login";// 第三方登录
	public static final String API_USER_LOGOUT = "/api/users/logout";// 退出登录
	public static final String API_USER_CLIENT_STATUS = "/api/users/client_status";// 客户端统计
	public static final String API_PUSH_STATS = "/api/push/stats";// 推送统计统计
	public static final String API_PUSH_CLICK = "/api/push/click";// 推送点击统计

}
