/*
 * Launch-screen base that, once the decor view's queued task runs, resets and lazily initialises
 * RuntimeData, checks permissions, registers SDKs and follows a deep link from the launching
 * intent. Each resume checks the network; if it is down, a dialog offers to open it, and a
 * Handler-driven poll then rechecks every 1.2 seconds, toasting each time, until the network
 * returns and netCanUse runs or the limit is reached and a second dialog points to the system
 * settings. handler, runnable and timerCount hold the poll state shared by showToast, initTimer
 * and cancelTimer.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.core.R;
import com.app.presenter.BasePresenter2;
import com.app.ui.DialogClickListener;
import com.app.model.RuntimeData;

public abstract class CoreLaunchActivity extends CoreActivity {

	private Handler handler = null;
	private Runnable runnable = null;
	private int timerCount = 0;//计时器时间


	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// Posted to the decor view so the startup work runs later on the main thread, after
		// onAfterCreate has returned.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				RuntimeData.getInstance().isInit = false;
				RuntimeData.getInstance().initLazy();
				checkPermissions();
				registerSDK();
				processAndroidScheme();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		netUnable();
	}

	//注册各种三方SDK
	public  void registerSDK(){

	};
	/**
	 * 处理页面路由 xCode://android-scheme
	 */
	private void processAndroidScheme(){
		Intent intent=getIntent();
		String scheme = intent.getScheme();
		String url = intent.getDataString();
		if(TextUtils.isEmpty(scheme)||TextUtils.isEmpty(url)||!scheme.equals(AppController.getInstance().getAppConfig().xCode)){

			return;
		}
			url = url.replace(scheme+"://","app://");
			AppController.getInstance().getFunctionRouter().openUrl(url);

	}

	//无网络
	public void netUnable(){
		BasePresenter2 presenter = getPresenter();
		// Runs on every resume, so the dialog can return each time the screen comes back while
		// offline.
		if(presenter!=null&&!presenter.isNetworkAvailable()){
			hideProgress();
			openNetSettingDialog(
					R.string.dialog_title_err_net
					,R.string.net_unable
					,R.string.btn_open_net
					,R.string.btn_open_net_cancel
					,this
					, new DialogClickListener(){
		
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if (dialog != null) {
								dialog.dismiss();
							}
							if(id==0){//去打开网络
								getPresenter().openNetwork();
								// Starts the poll with a limit of 10 checks.
								showToast(R.string.net_unable_opening_net, 10);
							}

						}
		
					});
		}


	}
	private void openNetSettingDialog(int titleId,int tipId, int confirmId, int cancelId,Context context, final DialogClickListener listener){
		if(!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(tipId);
			builder.setTitle(titleId);
			builder.setCancelable(false);
			// Both button handlers dismiss the dialog themselves and pass the listener a null
			// dialog, with 0 for confirm and 1 for cancel.
			builder.setPositiveButton(confirmId, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try {
						listener.onClick(null, 0);
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});
			builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					listener.onClick(null, 1);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			dialog.show();
		}
	}
	/**
	 * 提示toast，并在给定次数内轮询网络是否恢复
	 * @param msgResId
	 * @param seconds
	 */
	protected void showToast(final int msgResId, final int seconds){
		initTimer();
		// The runnable is built only on the first call, so the message and limit captured then
		// stay in use for all later polls.
		if(runnable==null) {
			runnable = new Runnable() {
				@Override
				public void run() {
					BasePresenter2 presenter = getPresenter();
					if (presenter != null) {
						if (presenter.isNetworkAvailable()) {
							cancelTimer();
							showToast(R.string.net_unable_open_net_success);
							netCanUse();
						} else {
							timerCount++;
							// With seconds 10, checks run at 0, 1.2, 2.4 s and so on; the tenth
							// failing check, near 10.8 s, stops the poll and shows the settings
							// dialog.
							if (timerCount >= seconds) {
								cancelTimer();
								cancelToast();
								openNetSettingDialog(
										R.string.dialog_title_err_net
										, R.string.net_unable_prompt
										, R.string.net_unable_open_netsetting
										, R.string.btn_open_net_cancel
										, CoreLaunchActivity.this
										, new DialogClickListener() {
					

											@Override
											public void onClick(DialogInterface dialog, int id) {
												if (dialog != null) {
													dialog.dismiss();
												}
												if (id == 0) {
													openNetSetting();
												}
					
					
											}
					
										});
							} else {
								showToast(msgResId);
								handler.postDelayed(this, 1200);
							}
						}
					}
				}
			};
		}
		// initTimer has already removed any pending run and reset the count, so a new call
		// restarts the poll from zero.
		handler.postDelayed(runnable,0);
	}
	protected  void netCanUse(){

	}
	//无网络提示
	public void netUnablePrompt() {
		hideProgress();
		showToast(R.string.net_unable_prompt);
	}

	public void startRequestData(){

	}
	/**
	 * 初始化计时器
	 */
	private void initTimer(){
		cancelTimer();
		if(handler==null){
			handler = new Handler();
		}
	}
	/**
	 * 取消计时器
	 */
	private void cancelTimer(){
		if(handler!=null&&runnable!=null){
			handler.removeCallbacks(runnable);
		}
		timerCount = 0;
	}

	public void requestDataFail(String error){
		hideProgress();
		// An empty or null error falls back to the generic request-failure string.
		if(TextUtils.isEmpty(error)){
			showToast(R.string.error_request_fail);
		}else{
			showToast(error);
		}
	}

}
