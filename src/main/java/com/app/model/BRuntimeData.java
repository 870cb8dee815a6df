/*
 * Process-wide RuntimeData singleton that adds the selected top-tab index and an app-start flag.
 * init only delegates to RuntimeData.init.
 */
package com.app.model;

import android.content.Context;

public class BRuntimeData extends RuntimeData {

	/**
	 * Created lazily by the first getInstance() call, then reused.
	 */
	private static BRuntimeData instance = null;
	/* 顶部标签当前选择的项 */
	private int currentItem = 0;
	/**
	 * Starts true, and nothing in this class ever sets it, so isAppstart() returns true here.
	 */
	private boolean isAppstart = true;

	/**
	 * 单例模式返回实例
	 */
	public static BRuntimeData getInstance() {
		if (instance == null) {
			instance = new BRuntimeData();
		}
		return instance;
	}

	@Override
	public void init(Context context, AppConfig appConfig) {
		super.init(context, appConfig);
	}

	public boolean isAppstart() {
		return isAppstart;
	}

	/***
	 * 获取顶部标签当前选择的项
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/***
	 * 设置顶部标签当前选择的项
	 */
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}
}
