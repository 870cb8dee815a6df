/*
 * Page form holding a URL, a title, a public backUri string and switches for title updates,
 * caching and a return-data check keyed by checkBackKey. It inherits the two navigation flags from
 * Form, and its accessors only store and return values with no validation.
 */
package com.app.model.form;

/**
 *
 * 网页Form
 *
 *
 */
public class WebForm extends Form {
	// Url
	private String url = "";
	// 标题
	private String title = "";
	/** 在获取到数据后，是否允许跟改标题, true:允许；false：不允许 */
	private boolean allowSetTitle = false;
	/** 清除缓存， true：清除缓存；false：不清除缓存 */
	private boolean clearCache = false;
	/** 允许使用缓存。true：允许使用缓存；false：不允许使用缓存，使用后就会直接使用本地缓存 */
	private boolean userCache = false;
	/** 当返回该页面的时候，是否检查有回传数据， true关键字检查等同 */
	private boolean checkBack = false;
	/** 该值配合checkBack使用 如果checkBack为true判断backUri中是否是以该Key字符为开头 */
	private String checkBackKey = "";

	/**
	 * Keeps every declared default: empty strings and all switches false, allowSetTitle included.
	 */
	public WebForm() {

	}

	/**
	 * Only this constructor enables allowSetTitle; the url is stored as given, so null replaces
	 * the empty default.
	 */
	public WebForm(String url) {
		super();
		this.url = url;
		this.allowSetTitle = true;
	}

	/** 用于外部应用回执传递的数据用来做为识别使用 */
	public String backUri = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isAllowSetTitle() {
		return allowSetTitle;
	}

	public void setAllowSetTitle(boolean allowSetTitle) {
		this.allowSetTitle = allowSetTitle;
	}

	public boolean isClearCache() {
		return clearCache;
	}

	public void setClearCache(boolean clearCache) {
		this.clearCache = clearCache;
	}

	public boolean isUserCache() {
		return userCache;
	}

	public void setUserCache(boolean userCache) {
		this.userCache = userCache;
	}

	public boolean isCheckBack() {
		return checkBack;
	}

	public void setCheckBack(boolean checkBack) {
		this.checkBack = checkBack;
	}

	public String getCheckBackKey() {
		return checkBackKey;
	}

	/**
	 * checkBackKey only matters alongside checkBack; setting it alone changes nothing in this
	 * class.
	 */
	public void setCheckBackKey(String checkBackKey) {
		this.checkBackKey = checkBackKey;
	}

}
