/*
 * Shows a bottom-anchored dialog with two action buttons and a cancel button, stretched to the
 * screen width over a dimmed background. Callers set a Runnable for each action; a click runs the
 * matching Runnable if one is set, and cancel dismisses the dialog. Running an action does not
 * dismiss it.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.baseProduct.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

	private TextView takePhotoView, takePictureView, cancelView;
	private Context context;
	private Runnable takePhotoAction;
	private Runnable takePictureAction;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_pic);
		initViews();

	}

	/**
	 * 初始化元素
	 */
	private void initViews() {
		// 设置显示的宽度为屏幕的宽度
		WindowManager wm = ((Activity) context).getWindowManager();
		// The screen width comes from the context passed to the constructor, which must be an
		// Activity or the cast above fails.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = window.getAttributes();
		// The full screen width overrides the dialog's default width, and a dim of 0.4 darkens the
		// content behind it.
		params.width = width;
		params.alpha = 1.0f;
		params.dimAmount = 0.4f;
		window.setAttributes(params);

		takePhotoView = (TextView)findViewById(R.id.btn_take_photo);
		takePhotoView.setOnClickListener(this);
		takePictureView = (TextView)findViewById(R.id.btn_take_picture);
		takePictureView.setOnClickListener(this);
		cancelView = (TextView)findViewById(R.id.btn_cancel);
		cancelView.setOnClickListener(this);

	}

	/**
	 * Can be set before or after the dialog is shown, since onClick reads the field at click time.
	 */
	public void setTakePhotoAction(Runnable takePhotoAction) {
		this.takePhotoAction = takePhotoAction;
	}

	public void setTakePictureAction(Runnable takePictureAction) {
		this.takePictureAction = takePictureAction;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 拍照
		if (id == R.id.btn_take_photo) {

			// With no action set, the button does nothing.
			if (takePhotoAction != null) {

				takePhotoAction.run();
			}

		} 
		else if (id == R.id.btn_take_picture) {
			if (takePictureAction != null) {

				takePictureAction.run();
			}
		} 
		
		else if (id == R.id.btn_cancel) {
			dismiss();
		}
	}
}
