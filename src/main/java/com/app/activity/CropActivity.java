/*
 * Screen that loads an image from the "path" intent extra into a ClipImageView, lets the user clip
 * it to the bili ratio, and writes the clip as a JPEG to "new_path". Loading waits about one
 * second on a background thread, then the main-thread Handler hides the progress and, on API
 * levels above 22, first makes sure the storage permission is held. getPermissionsSuccess decodes
 * the image, downsampled by decodeFile, and is reached from the Handler or the permission result.
 * The right title button runs crop, which returns the new path and always finishes.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.core.R;
import com.app.util.MLog;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends SimpleCoreActivity {
    private String img_path,img_path_new;
	private ClipImageView imgClipView;
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};//权限组
    private final int PERMS_REQUEST_CODE = 200;//权限标识
    private  Handler handler=null;
	private Bitmap bitmap=null;
	/**
	 * onAfterCreate replaces this with the "bili" extra, which also defaults to 1.0f, so values
	 * from the constructor or setBili are overwritten.
	 */
	private  float bili=1.0f;//裁剪宽高民比例
	public CropActivity(){}
	public CropActivity(float bili) {
		this.bili = bili;

	}

	public void setBili(float bili) {
		this.bili = bili;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crop);
		super.onCreateContent(savedInstanceState);
		setTitle(R.string.crop_title);
		setTitleTextSize(14.0f, false);
		setTitleBackgroundResource(R.mipmap.title_bg_black);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// Created before anything can post to it; it acts only on message 0, sent by the loader
		// thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideProgress();
				if(msg.what==0){//加载待裁剪图片
					if(Build.VERSION.SDK_INT>22){
						if (getPackageManager().checkPermission(perms[0],getPackageName()) == PackageManager.PERMISSION_GRANTED ) {//已经有权限了
							getPermissionsSuccess();
						}else {//没有权限
							requestPermissions(perms, PERMS_REQUEST_CODE);
						}
					}else{
						getPermissionsSuccess();
					}
				}
			}
		};
		showProgress(R.string.crop_loding, false);
		super.onAfterCreate(savedInstanceState);
		// 获取intent参数
		Intent intent = this.getIntent();
		// The same bili goes to the image view and the frame view so the frame and the clip agree.
		bili = intent.getFloatExtra("bili",1.0f);
		img_path=intent.getStringExtra("path");
		img_path_new=intent.getStringExtra("new_path");
		// 控件
		imgClipView = (ClipImageView) findViewById(R.id.src_pic);
		imgClipView.setBili(bili);
		((ClipView) findViewById(R.id.clipview)).setBili(bili);

		// With no path no thread starts, so no image is loaded.
		if(!TextUtils.isEmpty(img_path)) {
			new Thread() {
				@Override
				public void run() {
					try {
						this.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}.start();
		}

	}

	private void getPermissionsSuccess() {
		try {
			File file=new File(img_path);
			// Any earlier bitmap is recycled before the new decode, since this can be reached more
			// than once.
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
			bitmap=decodeFile(file);
			imgClipView.setImageBitmap(bitmap);
		}catch (Exception e){
			// A failed load leaves the view as it was and prints the error only when MLog.debug is
			// true.
			if(MLog.debug==true){
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMS_REQUEST_CODE: {
				boolean hasAllGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
				if (hasAllGranted) {
					getPermissionsSuccess();
				}else{
					showToast(R.string.no_permissions);
				}
			}
			break;
			default:
		}
	}

	@Override
	protected void addViewAction(){
        super.addViewAction();
	    final CropActivity activity=this;
	    setRightText(R.string.crop_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.crop();
            }
        });
		showLeftBack(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
    }

    public void crop()
    {
         try
         {
        	 Bitmap localBitmap = this.imgClipView.clip();
        	 if(MLog.debug==true)
        	    MLog.d("XX","bitmap宽高:"+localBitmap.getWidth()+","+localBitmap.getHeight());
        	 FileOutputStream fos = new FileOutputStream(new File(img_path_new));
        	 // Written at JPEG quality 100 to new_path; the result data is that path parsed as a
        	 // Uri.
        	 localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        	 fos.close();
             localBitmap.recycle();
             Intent intent=new Intent();
             intent.setData(Uri.parse(img_path_new));
             setResult(RESULT_OK, intent);
             }catch(Exception e){
                  e.printStackTrace();
                 }
    	// finish runs even after a failure; then no result was set, so the caller gets the default
    	// RESULT_CANCELED.
    	finish();
    }
    
    protected void zoomIn()
    {
        this.imgClipView.zoomIn();
    }
    
    protected void zoomOut()
    {
        this.imgClipView.zoomOut();
    }
    
    /**
     * 缩小图
     * @param localFile
     * @return
     */
    private Bitmap decodeFile(File localFile)  {
        Bitmap localBitmap = null;
        try {
            // 首先获得准确的原始图片大小
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            // First pass reads only the size, without allocating pixels.
            localOptions.inJustDecodeBounds = true;
            FileInputStream localFileInputStream = new FileInputStream(localFile);
            BitmapFactory.decodeStream(localFileInputStream, null, localOptions);
            localFileInputStream.close();
            int sampleSize = 1;
            // 如果大于缩略图的大小
            if (localOptions.outHeight > 720
                    || localOptions.outWidth > 720) {
                // 计算缩放比例
                double scale = 720.0
                        / Math.max(localOptions.outHeight, localOptions.outWidth);
                // Example: a 3000x2000 image gives scale 0.24, a log ratio near 2.06, i = 2 and
                // sampleSize 4, so about 750x500 is decoded; a 1000-pixel side gives i = 0 and
                // full size.
                int i = (int) Math.round(Math.log(scale) / Math.log(0.5D));
                // 取2的整数次幂
                sampleSize = (int) Math.pow(2.0D, i);
            }
            // 解析图片
            BitmapFactory.Options newLocalOptions = new BitmapFactory.Options();
            newLocalOptions.inSampleSize = sampleSize;
            FileInputStream not_full_fileInputStream = new FileInputStream(localFile);
            localBitmap = BitmapFactory.decodeStream(not_full_fileInputStream, null, newLocalOptions);
            not_full_fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the file cannot be read.
        return localBitmap;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgClipView.clearFocus();
		// Frees the last decoded bitmap along with the screen.
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}

	}
}
