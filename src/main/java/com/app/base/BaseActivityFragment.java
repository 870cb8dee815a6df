/*
 * Gives fragments a typed view of their host activity, and sends the progress interface to the
 * base dialog with a fixed custom layout.
 */
package com.app.base;

import android.support.v4.app.FragmentActivity;

import com.app.activity.BaseActivity;
import com.app.baseProduct.R;
import com.app.view.ProgressView;

public abstract class BaseActivityFragment extends NetworkFragment implements ProgressView
{

	public BaseActivity getBaseActivity(){
		FragmentActivity mActivity = getActivity();
		// Returns null when the fragment is detached or the host is not a BaseActivity.
		return mActivity instanceof BaseActivity ? (BaseActivity) mActivity : null;
	}

	@Override
	public void showProgress(String msg,boolean cancelable){
		showProgressDialog(msg, R.layout.process_dialog_ios, cancelable);
	}

}
