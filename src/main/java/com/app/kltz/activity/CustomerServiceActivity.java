/*
 * Shows the customer-service layout under a 客服 title, with a left back icon whose click listener
 * finishes the activity.
 */
package com.app.kltz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.kltz.R;

/**
 * 客服。
 * 
 */
public class CustomerServiceActivity extends BaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before the super call so it is in place when addViewAction looks up
		// views.
		setContentView(R.layout.activity_customer_service);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("客服");
		setTitleTextSize(18f, true);
		setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView call = (TextView) findViewById(R.id.call);
	}

	

}
