/*
 * Base fragment that ties a presenter and a set of widgets to the fragment lifecycle, and gives
 * subclasses activity launching, progress dialogs and toasts. The presenter is made in onCreate
 * and the widget in onActivityCreated. After that, each lifecycle callback is passed on to the
 * presenter, to every registered widget and to Umeng page tracking, which starts on resume or show
 * and ends on pause or hide. Key events and new intents reach every widget. The activity field is
 * set in onAttach and is read by the launching, dialog and toast code, so those calls need an
 * attached fragment.
 */
package com.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.core.R;
import com.app.ui.ToastHelper;
import com.app.model.form.Form;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.widget.CoreWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Fragment基类
 *
 *
 */
public abstract class BaseFragment extends Fragment{
	/**
	 * Null after onDestroy; every callback checks for null before passing anything on.
	 */
	private BasePresenter2 presenter = null;
	protected Activity activity;

	/**
	 * Created lazily by addWidget and null until a widget is added, so every loop over it checks
	 * for null first.
	 */
	private Set<CoreWidget> widgets;

	private CoreWidget widget;

	private FragmentCallback callback;

	/**
	 * At most one dialog is tracked; showing a new one dismisses the previous one.
	 */
	private ProgressDialog progressDialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPresenter(savedInstanceState);
	};

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(savedInstanceState);

	};

	public String getPageName() {

		// The full class name is used as the Umeng page name in every page start and end call.
		return this.getClass().getName();
	}

	protected void initPresenter(Bundle savedInstanceState) {

		presenter = createPresenter();

		// 已有widget时使用widget的presenter
		if (widget != null) {
			presenter = widget.getPresenter();
		}

	}
	
	
	protected abstract BasePresenter2 createPresenter();

	protected void initView(Bundle savedInstanceState) {

		widget = createWidget();
		addWidget(widget);

		if (widget != null) {

			// Widgets initialise from the host activity's intent, not from fragment arguments.
			widget.init(getActivity().getIntent());
		}

		// 一些初始化操作
		afterInit();

	}

	protected void afterInit() {

	};

	public void openActivity(Class<? extends Activity> pClass) {
		openActivityWithForm(pClass, null);
	}

	public void openActivityWithForm(Class<? extends Activity> pClass,
			Form form) {
		// -1 means no flags are set on the intent.
		openActivityWithFlags(pClass, form, -1);
	}

	public void openActivityWithFlags(Class<? extends Activity> pClass,
			Form form, int flags) {
		Intent intent = new Intent();
		// 判断是否有附加的参数,有则赋值
		if (form != null) {
			Bundle bundle = new Bundle();
			// The form travels as a Serializable extra under the key "param"; with no form, the
			// intent carries no extras.
			bundle.putSerializable("param", form);
			intent.putExtras(bundle);
		}

		// Any value above -1, including 0, replaces the intent's flags.
		if (flags > -1) {
			intent.setFlags(flags);
		}
		intent.setClass(activity, pClass);
		startActivity(intent);
	}

	protected String getStringRes(int resId) {

		return this.getString(resId);
	}

	// 显示进度对话框,带消息
	public void showProgressDialog(String msg,int resId,boolean cancelable ) {
		
		// 判断是否结束
		if (!activity.isFinishing()) {
			// Replaces any dialog still showing, so only one is ever tracked.
			dismissProgressDialog();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(cancelable);
			// Shown before setContentView so the dialog builds its own content first, which the
			// custom layout then replaces.
			progressDialog.show();

			// -1 keeps the stock ProgressDialog look; any other value is a layout that must hold a
			// TextView with id message whenever msg is non-empty.
			if (resId != -1) {
				// A transparent background leaves only the custom layout visible.
				progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable());
				progressDialog.setContentView(resId);
				if (!TextUtils.isEmpty(msg)) {
					TextView messageView = (TextView) progressDialog
							.findViewById(R.id.message);
					messageView.setText(msg);
					messageView.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	public void showProgress(String msg,boolean cancelable){
		showProgressDialog(msg, -1, cancelable);
	}

	public void dismissProgressDialog() {

		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				if (!activity.isFinishing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				// Failures to dismiss are swallowed and printed only when debug logging is on.
				if(MLog.debug){
					e.printStackTrace();
				}
				
			}

		}
		// Cleared in every case, so a dialog that could not be dismissed is no longer tracked.
		progressDialog = null;
	}

	public void detachWidgets()
	{

		if (widgets != null)
		{
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext())
			{

				// 所有widget移除
				it.next().detach();
			}

		}
	}

	@Override
	public void onPause() {

		super.onPause();

		// Cancels the current ToastHelper toast before the page pauses.
		cancelLoading();
		if (presenter != null) {

			presenter.onPause();
		}

		// umeng
		MobclickAgent.onPageEnd(getPageName());

		if (widgets != null) {
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext()) {

				it.next().onPause();
				;
			}

		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Pairs with onResume and onPause, so Umeng sees the page end while hidden and start again
		// when shown.
		if (hidden) {
			MobclickAgent.onPageEnd(getPageName());
		} else {
			MobclickAgent.onPageStart(getPageName());
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// 重新初始化
		if (presenter != null) {
			presenter.onResume();

		}

		// umeng
		MobclickAgent.onPageStart(getPageName());

		if (widgets != null) {
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext()) {

				// 所有widget可见
				it.next().onResume();
				;
			}

		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}

		// Every widget is detached before any of them receives onDestroy.
		detachWidgets();

		if (widgets != null) {
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext()) {

				// 所有widget移除
				it.next().onDestroy();
				;
			}

		}

	}

	/**
	 * Fragments get no onNewIntent callback of their own; this passes the given intent to every
	 * widget.
	 */
	public void dispatchNewIntent(Intent intent) {

		if (widgets != null) {
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext()) {
				it.next().onNewIntent(intent);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (widgets != null) {
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext()) {

				it.next().onStop();
				;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Kept for launching activities, dialogs and toasts; nothing in this class clears it on
		// detach.
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (widgets != null) {
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext()) {

				it.next().onStart();
				;
			}

		}
	}

	public void showToastRes(int resId) {

		showToast(getStringRes(resId));
	}

	/**
	 * 创建widget
	 */
	protected CoreWidget createWidget() {

		// The default is no widget; addWidget ignores the null.
		return null;
	}

	/*
	 * 添加子控件
	 */
	protected void addWidget(CoreWidget widget) {

		if (widgets == null) {

			widgets = new HashSet<CoreWidget>();
		}

		// Nulls and widgets already in the set are ignored; equality follows the widget's equals
		// and hashCode.
		if (widget != null && !widgets.contains(widget)) {
			widgets.add(widget);
		}
	}

	/***
	 * 显示Toast提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		ToastHelper.getInstance().showText(activity, msg);

	}

	// 取消Toast显示
	protected void cancelLoading() {
		// Cancels the current ToastHelper toast; onPause calls this.
		ToastHelper.getInstance().cancelToast();
	}

	public void requestDataFinish() {

		// 取消掉状态lable
		dismissProgressDialog();
	}

	public void setCallback(FragmentCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Every widget sees the event even after one returns true, and the result is true if at least
	 * one handled it; for example, widgets returning false, true, false give true, and all three
	 * run. HashSet order is not fixed.
	 */
	public boolean dispatchKeyDown(int keyCode, KeyEvent event){
		boolean result = false;

		if (widgets != null) {
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext()) {
				if (result) {
					it.next().onKeyDown(keyCode, event);
				} else {
					result = it.next().onKeyDown(keyCode, event);
				}

			}
		}
		return result;
	}
	
	/**
	 * 派发KeyUp事件给每个子控件 只要有一个处理则返回true
	 * 
	 * @param keyCode
	 * @param event
	 * @return boolean
	 */
	public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;

		if (widgets != null) {
			Iterator<CoreWidget> it = widgets.iterator();
			while (it.hasNext()) {
				// Widgets after the first handler still receive the event, but their results are
				// dropped.
				if (result) {
					it.next().onKeyUp(keyCode, event);
				} else {
					result = it.next().onKeyUp(keyCode, event);
				}

			}
		}
		return result;
	}

}
