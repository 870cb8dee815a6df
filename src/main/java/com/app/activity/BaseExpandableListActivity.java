package com.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.app.baseProduct.R;
import com.app.view.ProgressView;

/**
 * Expandable-list base screen that shows a progress dialog when a data request starts, hides it
 * when the request finishes, and locks the screen to portrait.
 */
public class BaseExpandableListActivity extends SimpleCoreExpandableListActivity implements ProgressView{
	public void showProgress() {
		try{
			// Any NullPointerException is dropped silently, with no log, unlike the other base
			// screens.
			showStartProcess(true);
		}catch(NullPointerException e){}
	}
	/**
	 * 显示进度条
	 */
	public void showProgress(boolean isAll) {
		showProcess("",R.layout.process_dialog_ios, isAll);
	}

	/**
	 * 获取当前界面根布局对象
	 */
	protected ViewGroup getRootView(){
		// Returns the view set by setContentView, the first child of the content frame.
		return  (ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress(true);
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);

	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
	}
	@Override
	protected void setRequestedOrientation(){
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
