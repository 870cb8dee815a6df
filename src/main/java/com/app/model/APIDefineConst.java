/*
 * Holds string constants for the app: two broadcast action names, an API version and the relative
 * request paths for user, market data, trading, bank-card and payment calls. Every path here
 * begins with "/". Several values match entries in BaseConst: the device, login, push, send-code,
 * logout, version and about paths and both broadcast actions. Changing a value here changes only
 * the requests that read this class, because the BaseConst copies are separate fields.
 */
package com.app.model;

/**
 * @Description 定义各种数据，或数据字段
 */
public class APIDefineConst {

	/**
	 * Intent action strings for broadcasts. Sender and receiver must use the same text, so
	 * renaming one value silently breaks delivery.
	 */
	public static final String BROADCAST_ACTION_NOTIFICATION = "action.notification";// 推送接收
	public static final String BROADCAST_NEW_UNREAD_COUNT = "action.new.unread.count";// 未读消息接收

	/**
	 * API version string kept with the paths.
	 */
	public static final String API_VERSION = "1.0";

	// 通用结构
	public static final String API_DEVICES_ACTIVE = "/api/devices/active";// 设备激活
	/**
	 * User-account endpoints. The login path is used for both registration and login, as its
	 * comment says.
	 */
	public static final String API_USERS_LOGIN = "/api/users/login";// 注册登录
	public static final String API_USERS_UPDATE = "/api/users/update";// 信息修改
	public static final String API_USER_BIND_PUSH_CID = "/api/users/push_token";// 绑定个推cid
	public static final String API_USERS_SEND_AUTH = "/api/users/send_auth";// 发送验证码
	public static final String API_USER_THIRD_LOGIN = "/api/users/third_login";// 第三方登录
	public static final String API_USERS_LOGOUT = "/api/users/logout";// 退出登录
	/**
	 * City and province lists are separate endpoints.
	 */
	public static final String API_CITIES = "/api/cities";// 城市列表
	public static final String API_PROVINCES = "/api/provinces";// 省份列表
	/**
	 * Statistics endpoints, such as client status and push delivery and click counts, sit next to
	 * the version-check path.
	 */
	public static final String API_USER_CLIENT_STATUS = "/api/users/client_status";// 客户端在线统计
	public static final String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";// 软件版本检测
	public static final String API_PUSH_STATS = "/api/push/stats";// 推送统计统计
	public static final String API_PUSH_CLICK = "/api/push/click";// 推送点击统计

	/**
	 * Shares its value with BaseConst.API_PRODUCT_CHANNELS_ABOUT, though the two Chinese comments
	 * label it differently.
	 */
	public static final String API_PRODUCT_CHANNELS_ABOUT = "/api/product_channels/about";// 最新动态

	/**
	 * Market-data endpoints. The banner path has no sub-path, while the symbol calls all share the
	 * tiger_forex_symbols prefix, so that segment must change for all of them together.
	 */
	public static final String API_PRODUCT_MARKET_BANNER = "/api/banners";// 幻灯片
	public static final String API_PRODUCT_OPTIONAL_SYMBOLS = "/api/tiger_forex_symbols/user_symbols";// 自选列表
	public static final String API_PRODUCT_ADD_SYMBOLS = "/api/tiger_forex_symbols/add_user_symbols";// 添加自选
	public static final String API_PRODUCT_DELETE_SYMBOLS = "/api/tiger_forex_symbols/delete_user_symbols";// 删除自选
	public static final String API_PRODUCT_SEARCH_SYMBOLS = "/api/tiger_forex_symbols/search_symbols";// 搜索品种
	public static final String API_PRODUCT_ALL_SYMBOLS = "/api/tiger_forex_symbols/symbols";// 所有品种
	public static final String API_PRODUCT_HOT_SYMBOLS = "/api/tiger_forex_symbols/hot_symbols";// 查看热门品种
	public static final String API_PRODUCT_GROUP_SYMBOLS = "/api/tiger_forex_symbols/group_symbols";// 查看分类品种
	public static final String API_PRODUCT_QUOTE_HISTORY = "/api/tiger_forex_symbols/quote_history";// 查看报价历史
	public static final String API_PRODUCT_SYMBOL_DETAIL = "/api/tiger_forex_symbols/symbol_detail";// 品种详情
	/**
	 * Although its name says category links, it lives under the tiger_forex_users prefix, like the
	 * account calls below.
	 */
	public static final String API_PRODUCT_CATEGORY_LINKS = "/api/tiger_forex_users/page";// 获取品种对应链接

	/**
	 * Per-user account endpoints: opening an account, trade info, total assets, open and pending
	 * orders, messages and past trades.
	 */
	public static final String API_PRODUCT_OPEN_ACCOUNT = "/api/tiger_forex_users/register";// 开通账户
	public static final String API_PRODUCT_TRADE_INFO = "/api/tiger_forex_users/trade_info";// 用户交易信息
	public static final String API_USER_CENTRE_ASSET = "/api/tiger_forex_users/centre_asset";// 总资产
	public static final String API_USER_ALL_TRADES = "/api/tiger_forex_users/all_trades";// 当前单和挂单
	public static final String API_TIGER_FOREX_USERS_MESSAGES = "/api/tiger_forex_users/messages";// 消息中心列表
	public static final String API_TIGER_FOREX_USERS_PAST_TRADES = "/api/tiger_forex_users/past_trades";// 历史成交

	/**
	 * Order endpoints under tiger_forex_trades: opening and closing positions, changing, adding
	 * and deleting pending orders, and setting reminders.
	 */
	public static final String API_PRODUCT_TRADE_OPEN = "/api/tiger_forex_trades/trade_open";// 建仓
	public static final String API_PRODUCT_TRADE_CLOSE = "/api/tiger_forex_trades/trade_close";// 平仓
	public static final String API_PRODUCT_TRADE_UPDATE = "/api/tiger_forex_trades/trade_update";// 修改挂单
	public static final String API_PRODUCT_PENDING_TRADE = "/api/tiger_forex_trades/pending_trade_add";// 挂单接口
	public static final String API_PRODUCT_PENDING_TRADE_DELETE = "/api/tiger_forex_trades/pending_trade_delete";// 挂单删除
	public static final String API_TIGER_FOREX_TRADES_REMIND = "/api/tiger_forex_trades/remind";// 设置提醒

	/**
	 * Bank-card endpoints, including the card list and the bank-name list for account opening.
	 */
	public static final String API_TIGER_FOREX_USERS_USER_BANK_CARD = "/api/tiger_forex_users/user_bank_card";// 用户绑定银行卡
	public static final String API_TIGER_FOREX_USERS_PAYMENT_HISTORIES = "/api/tiger_forex_users/payment_histories";// 流水明细

	public static final String API_TIGER_FOREX_USERS_BANK_NAMES = "/api/tiger_forex_users/bank_names";// 开户行银行列表
	public static final String API_TIGER_FOREX_USERS_USER_BANKS = "/api/tiger_forex_users/user_banks";// 绑定银行卡列表
	public static final String API_TIGER_FOREX_USERS_CENTRE_INFO = "/api/tiger_forex_users/centre_info";// 个人帐号信息

	/**
	 * Payment-proof endpoints: submitting or re-submitting a proof, listing, cancelling and
	 * viewing one.
	 */
	public static final String API_TIGER_FOREX_PAYMENTS_EVIDENCE = "/api/tiger_forex_payments/evidence";// 新增、重新打款凭证
	public static final String API_TIGER_FOREX_PAYMENTS_EVIDENCE_LIST = "/api/tiger_forex_payments/evidence_list";// 上传打款凭证列表
	public static final String API_TIGER_FOREX_PAYMENTS_EVIDENCE_CANCEL = "/api/tiger_forex_payments/evidence_cancel";// 取消打款证单
	public static final String API_TIGER_FOREX_PAYMENTS_EVIDENCE_URL = "/api/tiger_forex_payments/evidence_url";// 查看打款凭证

	/**
	 * Payment endpoints under tiger_forex_payments: exchange rate, payout, deposit transfer,
	 * confirmation notice, channel list, app deposit, deposit and withdrawal limits, and
	 * withdrawal cancel.
	 */
	public static final String API_TIGER_FOREX_PAYMENTS_PAYMENT_RATES = "/api/tiger_forex_payments/payment_rates";// 美金汇率
	public static final String API_TIGER_FOREX_PAYMENTS_PAYMENT_PAYOUT = "/api/tiger_forex_payments/payment_payout";// 出金
	public static final String API_TIGER_FOREX_PAYMENTS_PAYMENT_DEPOSIT_TRANSFER = "/api/tiger_forex_payments/payment_deposit_transfer";// 打款
	public static final String API_TIGER_FOREX_PAYMENTS_NOTIFY = "/api/tiger_forex_payments/notify";// 更新打款上确认状态
	public static final String API_TIGER_FOREX_PAYMENTS_PAYMENT_CHANNELS = "/api/tiger_forex_payments/payment_channels";// 查看所有支付渠道
	public static final String API_TIGER_FOREX_PAYMENTS_PAYMENT_DEPOSIT_APP = "/api/tiger_forex_payments/payment_deposit_app";// 第三方存款接口
	public static final String API_TIGER_FOREX_PAYMENTS_PAYMENT_DEPOSIT_LIMITS = "/api/tiger_forex_payments/payment_deposit_limits";// 存款限额查看
	public static final String API_TIGER_FOREX_PAYMENTS_PAYMENT_WITHDRAW_LIMITS = "/api/tiger_forex_payments/payment_withdraw_limits";// 取款限额查看
	public static final String API_TIGER_FOREX_PAYMENTS_PAYMENT_WITHDRAW_CANCEL = "/api/tiger_forex_payments/payment_withdraw_cancel";// 取消出金

}
