/*
 * Shows toast messages through one lazily created shared instance that keeps the current Toast, so
 * each show call first cancels the previous one and only the newest stays on screen. showText is
 * short and centered, showResource long and centered, and showCustom builds a toast from a given
 * layout with optional colors and a gravity-based offset. Empty text cancels the old toast and
 * shows nothing.
 */
package com.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.Util;

public class ToastHelper {
    private static ToastHelper instance = null;

    private ToastHelper() {

    }

    /**
     * 得到单态
     */
    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    private Toast toast = null;
    /**
     * 取消上一次显示的Toast
     */
    public void cancelToast() {
        if(toast != null) {
            toast.cancel();
            // Cleared so a repeated cancel does nothing.
            toast = null;
        }
    }

    /**
     * 默认文字显示
     */
    public void showText(Context context, String strMsg) {
        cancelToast();
        if(!TextUtils.isEmpty(strMsg)) {
            toast = Toast.makeText(context, strMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 默认文字显示
     */
    public void showResource(Context context, int strMsgRes) {
        cancelToast();
        // The string is resolved before the empty check, so an empty resource still cancels the
        // old toast.
        String strMsg = context.getString(strMsgRes);
        if(!TextUtils.isEmpty(strMsg)) {
            toast = Toast.makeText(context, strMsg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 功能描述：自定义Toast显示框<br>
     * 用法注意：gravity:Gravity.CENTER<br>
     * Gravity.TOP<br>
     * Gravity.BOTTOM<br>
     * @param customView 自定义显示框的布局资源Id
     * @param layId customView 中 TextView 组件的资源Id
     * @param gravity
     * Gravity.CENTER<br>
     * Gravity.TOP<br>
     * Gravity.BOTTOM<br>
     * @param color 背景颜色 {@link android.graphics.Color}，-1 不设置
     * @param textbgColor Text背景颜色 {@link android.graphics.Color}，-1 不设置
     */
    public void showCustom(Context context, String strMsg, int customView,
                           int layId, int gravity, int color, int textbgColor) {
        cancelToast();
        try {
            if(!TextUtils.isEmpty(strMsg)) {

                View view = View.inflate(context, customView, null);
                // -1 keeps the layout's own background; textbgColor follows the same rule for the
                // text view.
                if (color != -1)
                    view.setBackgroundColor(color);
                TextView tv = (TextView) view.findViewById(layId);
                if (textbgColor != -1)
                    tv.setBackgroundColor(textbgColor);
                tv.setText(strMsg);

                toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_SHORT);
                if (gravity == Gravity.TOP) {
                    // The 50dp offset is converted once, with the first context, and cached; 0
                    // marks it as not yet computed.
                    if (cachedOffsetPx == 0) {
                        cachedOffsetPx = (int) Util.dip2px(context, defaultOffsetDp);
                    }
                    toast.setGravity(gravity, 0, cachedOffsetPx);
                } else if (gravity == Gravity.BOTTOM) {
                    if (cachedOffsetPx == 0) {
                        cachedOffsetPx = (int) Util.dip2px(context, defaultOffsetDp);
                    }
                    toast.setGravity(gravity, 0, cachedOffsetPx);
                } else {
                    // Any other gravity gets no offset.
                    toast.setGravity(gravity, 0, 0);
                }
                toast.setView(view);
                toast.show();

            }
        } catch (Exception e){
        }
    }

    /**
     * Pixel offset for TOP and BOTTOM toasts, reused by all later calls once set.
     */
    private int cachedOffsetPx = 0;
    private final int defaultOffsetDp = 50;
}
