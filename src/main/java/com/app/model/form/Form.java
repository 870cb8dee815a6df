/*
 * Abstract serializable base for objects handed along when moving between pages; its two public
 * navigation flags default to false and fastjson leaves them out when serializing.
 */
package com.app.model.form;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 *
 * 表单数据父类，用于封装传递页面跳转时的数据
 * 新建与命名规范<br>
 * [1.页面名称] + [2.Form或Page(二选一)] 驼峰命名法,注重结构与实体分离
 *
 *
 */
public abstract class Form implements Serializable {
	private static final long serialVersionUID = -8382548723582459523L;

	/** 标示是否需要关闭当前用户所在页面，true则跳转页面则关闭当前页面 */
	@JSONField(serialize = false)
	public boolean closeCurrentPage = false;
	//是否要在新的task中打开指定的页面
	//true 则会开启一个独立的页面，不在上级页面的task栈；false则 在this的task
	@JSONField(serialize=false)
	public boolean isOpenNewTask=false;


}
