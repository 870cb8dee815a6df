/*
 * Adds network handling to the base fragment: each resume checks connectivity through a freshly
 * created presenter and, if the network is down, asks the user to turn it on. Accepting starts a
 * retry loop on a Handler that rechecks every 1200 ms. It calls onNetworkRestored on success and
 * offers the system settings after too many failures. The retry task, its handler and its counter
 * are shared state: prepareRetry and cancelRetry reset them, and onDestroy stops the loop. Toasts
 * use a custom centred layout.
 */
package com.app.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.app.core.R;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastHelper;
import com.app.presenter.BasePresenter2;

public abstract class NetworkFragment extends BaseFragment
{
	// handler[runnable]
	private Handler handler = null;
	private Runnable retryTask = null;
	/**
	 * Failed checks since the last reset; cancelRetry sets it back to 0.
	 */
	private int retryCount = 0;

	@Override
	public void onResume()
	{
		super.onResume();
		netUnable();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// 界面销毁时停止重试，不再提示
		cancelRetry();
	}

	// 网络不可用时提示打开网络
	public void netUnable()
	{
		// A new presenter on each call, not the one made in onCreate; only its network check is
		// used here.
		BasePresenter2 mPresenter = createPresenter();
		
		if (mPresenter != null && !mPresenter.isNetworkAvailable()){

				dismissProgressDialog();
				// 弹出提示
				showDialogWithCallback(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, new DialogClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// 0 is the positive button as mapped by showDialogWithCallback; the cancel
						// button (1) does nothing.
						if (which == 0)
						{
							createPresenter().openNetwork();
							// Allows up to 10 checks before offering the settings screen.
							retryRequest(R.string.net_unable_opening_net, 10);
						}
					}
				});

		}

	}
	
	public void netUnablePrompt(){
		dismissProgressDialog();
		showToastRes(R.string.net_unable_prompt);
	}

	// 请求开始 以后可以做loading处理
	public void startRequestData(){
		
	}
	

	public void requestDataFail(String messageError){
		// 取消掉状态lable
		dismissProgressDialog();
		// A null or empty error falls back to a generic failure message.
		if (TextUtils.isEmpty(messageError)){
			showToastRes(R.string.error_request_fail);
		} else{
			showToast(messageError);
		}

	}
	

	
	private void showDialogWithCallback(int titleResId, int messageResId, int okResId, int cancelResId, final DialogClickListener callback)
	{
		// No dialog is shown once the activity is finishing.
		if (!activity.isFinishing())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// 设置提示
			builder.setMessage(messageResId);

			// 设置标题
			builder.setTitle(titleResId);

			// 不能够返回或者取消
			builder.setCancelable(false);

			// 设置确定按钮

			builder.setPositiveButton(okResId, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					try
					{
						// The positive button maps to 0 and the negative to 1, whatever the
						// framework passes as which; only the positive path catches callback
						// exceptions.
						callback.onClick(dialog, 0);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}).setNegativeButton(cancelResId, new DialogInterface.OnClickListener()
			{ // 取消跳转这个
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							callback.onClick(dialog, 1);
						}
					});

			final Dialog dialog = builder.create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{

				}
			});
			dialog.show();
		}

	}

	@Override
	public void showToastRes(int resId)
	{
		showToast(activity.getResources().getString(resId));
	}
	
	@Override
	public void showToast(String msg)
	{
		// -1, -1 keep the layout's background colours (toast and text).
		showToastWithLayout(msg, -1, -1);
	}

	protected void showToastWithLayout(String msg, int bgColor, int textBgColor)
	{
		ToastHelper.getInstance().showCustom(activity, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, bgColor, textBgColor);
	}

	// 启动重试操作
	protected void retryRequest(final int retryResId, final int maxCount)
	{
		// Cancels any pending run and resets the count, so each call restarts from zero.
		prepareRetry();

		// The task is built once and reused, so the retryResId and maxCount from the first call
		// stay in effect for later calls.
		if (retryTask == null)
		{
			retryTask = new Runnable()
			{
				@Override
				public void run()
				{
					BasePresenter2 retryPresenter = createPresenter();
					if (retryPresenter != null)
					{
						if (retryPresenter.isNetworkAvailable())
						{
							cancelRetry();
							showToastRes(R.string.net_unable_open_net_success);
							onNetworkRestored();
						} else
						{
							retryCount++;
							// With maxCount 10, checks run at 0, 1.2, 2.4 s and so on; the tenth
							// failure, at 10.8 s, stops the loop and offers the settings dialog.
							if (retryCount >= maxCount)
							{
								cancelRetry();
								cancelLoading();
								showDialogInContext(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, activity, new DialogClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										if (dialog != null)
											dialog.dismiss();
										if (which == 0)
										{
											openNetworkSettings();
										}
									}
								});

							} else
							{
								// 未达到上限继续重试
								showToastRes(retryResId);
								// Reposts itself; the loop ends on success, on reaching maxCount,
								// or on cancelRetry.
								handler.postDelayed(this, 1200);
							}

						}

					}

				}
			};

		}

		// A delay of 0 runs the first check on the handler's next turn rather than inline.
		handler.postDelayed(retryTask, 0);

	}

	private void cancelRetry()
	{
		// Before any retry there is nothing to remove, but the count is still reset.
		if (handler != null && retryTask != null)
		{
			handler.removeCallbacks(retryTask);
		}
		retryCount = 0;

	}

	private void prepareRetry()
	{
		cancelRetry();
		if (handler == null)
		{
			// Created on the calling thread, so retryRequest must run on a thread with a Looper,
			// such as the main thread.
			handler = new Handler();
		}

	}

	// 网络恢复 让子类有机会重新加载数据
	protected void onNetworkRestored()
	{
		
	}

	private void showDialogInContext(int titleResId, int messageResId, int okResId, int cancelResId, Context context, final DialogClickListener callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// 设置提示
		builder.setMessage(messageResId);

		// 设置标题
		builder.setTitle(titleResId);

		// 不能够返回或者取消
		builder.setCancelable(false);

		// 设置确定按钮

		builder.setPositiveButton(okResId, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				try
				{
					// The callback receives null instead of the dialog, so listeners must handle a
					// null dialog.
					callback.onClick(null, 0);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}).setNegativeButton(cancelResId, new DialogInterface.OnClickListener()
		{ // 取消跳转这个
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						callback.onClick(null, 1);
					}
				});

		builder.create().show();
	}

	protected void openNetworkSettings()
	{
		Intent airPlaneIntent;
		boolean airSetting = false;
		Intent intent;

		// API 11 and above use the public wireless settings action; older versions open the
		// settings app's WirelessSettings screen by component.
		if (android.os.Build.VERSION.SDK_INT > 10)
		{ // 3.0以上
			airSetting = true;
			airPlaneIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			intent = airPlaneIntent;
		} else
		{
			airSetting = true;
			airPlaneIntent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			airPlaneIntent.setComponent(comp);
			airPlaneIntent.setAction("android.intent.action.VIEW");
			intent = airPlaneIntent;
		}

		if (airSetting)
			startActivity(intent);

	}

	/**
	 * 设置根View
	 */
	protected void setRootView(View view)
	{
		this.rootView = view;
	}

	/**
	 * 在根View中查找view
	 */
	protected View findView(int id)
	{
		// Throws NullPointerException unless setRootView was called first.
		return this.rootView.findViewById(id);
	}

	private View rootView;
}
