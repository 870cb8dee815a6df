/*
 * Base screen that ties each data request to a progress dialog: startRequestData shows it
 * full-screen and requestDataFinish hides it, each after the superclass step. On creation it
 * registers itself with the BaseRuntimeData singleton, which onDestroy undoes, then styles the
 * status bar. Orientation is fixed to portrait.
 */
package com.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.baseProduct.R;
import com.app.view.ProgressView;
import com.app.protocol.StatusBarUtil;
import com.app.model.BaseRuntimeData;
import com.app.util.MLog;

public class BaseActivity extends SimpleCoreActivity implements ProgressView{

	public void showProgress() {
		try{
			// A NullPointerException from the progress call is logged and swallowed, so calling
			// this before the progress view exists does not crash.
			showStartProcess(true);
		}catch(NullPointerException e){
			MLog.e("XX", "BaseActivity:showProgress:"+e.toString());
		}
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
		// The first child of the content frame is the view given to setContentView; getChildAt
		// yields null if none has been set.
		return  (ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 设置状态栏
	 */
	protected void setStatusBar(){
		// Only API 21 and 22 get the transparent system-bar background here; errors are printed,
		// not thrown.
		if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
			try {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.transparent));
			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress(true);
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		BaseRuntimeData.getInstance().setListActivity(this);
		setStatusBar();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setStatusBarDarkMode(this,true);
		}
		MLog.i("XX", "手机型号:"+ Build.MODEL);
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

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseRuntimeData.getInstance().remove(this);
	}




}
