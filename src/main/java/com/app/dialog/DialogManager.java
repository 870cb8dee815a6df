/*
 * Builds and shows the app's modal dialogs (forced logout, room exit, confirm,
 * stop-loss/take-profit change, chart tip, order result and list picker) from one lazily created
 * shared instance. Five builders keep their dialog in currentDialog: each cancels any dialog still
 * showing there, inflates a new layout and makes it non-cancelable. Their buttons cancel the
 * dialog and clear the slot before any confirm callback runs. The forced-exit and wheel-picker
 * dialogs take the current activity from RuntimeData instead, skip it while that activity is
 * finishing, and stretch their window to the display after showing. Callbacks come either as a
 * per-call parameter or through the shared dialogCallback and logoutCallback fields, which are
 * read when a button is clicked.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseProduct.R;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.TradeInfoP;
import com.app.model.protocol.bean.TradeB;
import com.app.util.SPManager;
import com.app.widget.WheelView;

import java.util.List;

public class DialogManager implements View.OnClickListener {

    /**
     * Created on the first getInstance call and reused after that, so the callback fields,
     * selectedIndex and currentDialog are shared by every caller.
     */
    private static DialogManager instance;
    /**
     * Shared callback for showMyFragmentDialog (and showConfirmDialog) and showWheelPickDialog.
     * Setting it replaces the previous one for both.
     */
    public DialogCallback dialogCallback;
    /**
     * Read only when the forced-exit button is clicked, so a callback set after the dialog opens
     * is still the one that runs.
     */
    public LogoutCallback logoutCallback;
    private ClickCallback clickCallback;
    /**
     * Index that the wheel picker reports to dialogCallback; it starts at the clamped start index
     * and changes only through wheel selections.
     */
    private int selectedIndex;
    /**
     * Single slot for the currentDialog-based dialogs: opening one cancels the one still showing,
     * and every button clears the slot after cancelling. A leftover dialog that is no longer
     * showing is simply overwritten.
     */
    private Dialog currentDialog;

    /**
     * Creates the instance lazily on first use; later calls return the same object.
     */
    public static DialogManager getInstance() {
        if (null == instance) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void setDialogCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }

    public void setLogoutCallback(LogoutCallback callback) {
        this.logoutCallback = callback;
    }

    /**
     * --强制退出对话框--
     */
    public void showForcedExitDialog(MsgP data) {
        // The activity comes from RuntimeData, not from a parameter; when it is finishing, no
        // dialog is built and the call does nothing.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            View views = View.inflate(activity, R.layout.dialog_forced_exit,
                    null);
            dialog.setContentView(views);
            TextView txtExitContent = (TextView) views.findViewById(R.id.txt_exit_content);
            TextView txtLogoutTrue = (TextView) views.findViewById(R.id.txt_force_logout_true);
            txtLogoutTrue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The logout callback runs before dismiss, so the dialog is still open while
                    // it executes.
                    if (logoutCallback != null) {
                        logoutCallback.onLogout();
                    }
                    dialog.dismiss();
                }
            });
            // The window is resized only after show(), to the display's full width and height, so
            // the dialog covers the whole screen.
            dialog.show();
            Display d = activity.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
            android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            lp.width = d.getWidth(); // 宽度
            lp.height = d.getHeight(); // 高度
            dialog.getWindow().setAttributes(lp);

            // Not cancelable, so the back key does not close it and the confirm button is the only
            // way out.
            dialog.setCancelable(false);
        }
    }



    /**
     * 交易出局对话框
     * @param context
     * @param titleStr : 出局对话框的标题
     * @param contentStr : 出局对话框的提示内容
     * @param btnCloseStr :左侧按钮文字
     * @param btnSureStr   :右侧按钮文字
     * @param callback : 对话框回调函数
     */
    public void showRoomOutDialog(Context context, String titleStr, String contentStr, String btnCloseStr, String btnSureStr, final DialogCallback callback) {
        // Cancels a showing dialog so that only one managed dialog is visible at a time.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
            currentDialog = null;
        }
        currentDialog = new Dialog(context, R.style.custom_dialog2);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_room_out, null);

        //标题
        TextView txtTitle = (TextView)v.findViewById(R.id.txt_title);

        //按钮事件
        TextView txtCancelEvent = (TextView)v.findViewById(R.id.txt_cancle_event);
        TextView txtSureEvent = (TextView)v.findViewById(R.id.txt_sure_event);
        TextView txtSubmit = (TextView)v.findViewById(R.id.txt_submit);

        //内容提示
        TextView txtContent = (TextView)v.findViewById(R.id.txt_content);
        //双按钮布局
        LinearLayout layoutDoubleBtn = (LinearLayout)v.findViewById(R.id.layout_double_button);
        //单按钮布局
        LinearLayout layoutSingBtn = (LinearLayout)v.findViewById(R.id.layout_single_button);


        // A non-empty close label selects the two-button layout. For example, btnCloseStr "" hides
        // that layout and shows only txtSubmit, labelled with btnSureStr.
        if (!TextUtils.isEmpty(btnCloseStr)) {
            layoutSingBtn.setVisibility(View.GONE);
            layoutDoubleBtn.setVisibility(View.VISIBLE);

            txtCancelEvent.setText(TextUtils.isEmpty(btnCloseStr) ? "" : btnCloseStr);
            txtSureEvent.setText(TextUtils.isEmpty(btnSureStr) ? "" : btnSureStr);
            txtCancelEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; the callback is not told, so the caller gets
                    // no notice of a cancel.
                    currentDialog.cancel();
                    currentDialog = null;
                }
            });
            txtSureEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.cancel();
                    currentDialog = null;
                    if (callback != null) {
                        callback.onConfirm(null);
                    }
                }
            });
        } else {
            layoutDoubleBtn.setVisibility(View.GONE);
            layoutSingBtn.setVisibility(View.VISIBLE);
            txtSubmit.setText(btnSureStr);
            txtSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As the two-button confirm, the slot is cleared before onConfirm, so a
                    // dialog opened from the callback stays the current one.
                    currentDialog.cancel();
                    currentDialog = null;
                    if (callback != null) {
                        callback.onConfirm(null);
                    }
                }
            });
        }

        //设置阀值标题信息
        txtTitle.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);
        //设置内容提示信息
        txtContent.setText(TextUtils.isEmpty(contentStr) ? "" : contentStr);

        currentDialog.setContentView(v);
        // Back presses are ignored, so only the buttons close the dialog.
        currentDialog.setCancelable(false);
        currentDialog.show();
    }


    /**
     * 确认对话框: the dialog_my_fragment dialog, confirming to this callback.
     */
    public void showConfirmDialog(Context context, String titleStr, String contentStr, String btnCloseStr, String btnSureStr, DialogCallback callback) {
        // The callback goes into the field instead of being passed along, and showMyFragmentDialog
        // reads it at click time. A later setDialogCallback before the click redirects the
        // confirm.
        setDialogCallback(callback);
        showMyFragmentDialog(context, titleStr, contentStr, btnCloseStr, btnSureStr);
    }

    /**
     * Shows the stop-loss and take-profit values exactly as the given strings, unformatted, and
     * calls callback.onConfirm(null) only from the confirm button.
     */
    public void showChangeTpSlDialog(Context context, String slAmount, String tpAmount, final DialogCallback callback) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
            currentDialog = null;
        }
        currentDialog = new Dialog(context, R.style.custom_dialog2);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_change_tp_sl, null);

        //按钮事件
        TextView txtCancelEvent = (TextView) v.findViewById(R.id.txt_cancel_event);
        TextView txtSureEvent = (TextView) v.findViewById(R.id.txt_sure_event);

        TextView tvChangeSl = (TextView) v.findViewById(R.id.tv_change_sl);
        TextView tvChangeTp = (TextView) v.findViewById(R.id.tv_change_tp);

        tvChangeSl.setText(slAmount);
        tvChangeTp.setText(tpAmount);

        txtCancelEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.cancel();
                currentDialog = null;
            }
        });
        txtSureEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.cancel();
                currentDialog = null;
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        currentDialog.setContentView(v);
        currentDialog.setCancelable(false);
        currentDialog.show();
    }

    /**
     *  kline 下面的弹框提示
     * @param context
     * @param contentStr
     * @param btnCloseStr
     * @param btnSureStr
     * @param callback
     */
    public void showKlineTipsDialog(Context context, String contentStr, String btnCloseStr, String btnSureStr, final DialogCallback callback) {
        // Same slot handling as the other builders: any dialog still showing is cancelled first.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
            currentDialog = null;
        }
        currentDialog = new Dialog(context, R.style.custom_dialog2);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_kline_tips, null);

        //标题
        TextView txtTitle = (TextView)v.findViewById(R.id.txt_title);

        //checkbox
        final CheckBox chkIgnore = (CheckBox)v.findViewById(R.id.chk_ignore);

        //按钮事件
        TextView txtSureEvent = (TextView)v.findViewById(R.id.txt_sure_event);
        TextView txtCancelEvent = (TextView)v.findViewById(R.id.txt_cancel_event);

        //设置阀值标题信息
        txtTitle.setText(TextUtils.isEmpty(contentStr) ? "" : contentStr);

        txtCancelEvent.setText(TextUtils.isEmpty(btnCloseStr) ? "" : btnCloseStr);
        txtSureEvent.setText(TextUtils.isEmpty(btnSureStr) ? "" : btnSureStr);

        // Both buttons store false under the user's uid string when the checkbox is ticked, and do
        // so before closing. An unticked box writes nothing and leaves any earlier value in place.
        txtCancelEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否忽略本次
                if (chkIgnore.isChecked()) {
                    //保存忽略本次标识
                    SPManager.getInstance().putBoolean(String.valueOf(BaseRuntimeData.getInstance().getUid()), false);
                }
                currentDialog.cancel();
                currentDialog = null;
            }
        });
        txtSureEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否忽略本次
                if (chkIgnore.isChecked()) {
                    //保存忽略本次标识
                    SPManager.getInstance().putBoolean(String.valueOf(BaseRuntimeData.getInstance().getUid()), false);
                }
                currentDialog.cancel();
                currentDialog = null;
                // Only the confirm button reports to the callback; cancel just closes.
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        currentDialog.setContentView(v);
        currentDialog.setCancelable(false);
        currentDialog.show();

    }


    /**
     *  K线界面开仓成功提示。
     */
    public void showKlineOpenPositionDialog(Context context, TradeInfoP tradeInfo, final DialogCallback callback) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
            currentDialog = null;
        }
        // tradeInfo and its data must be non-null, because getData() is read before any view is
        // built.
        TradeB tradeOrder= tradeInfo.getData();

        currentDialog = new Dialog(context, R.style.custom_dialog2);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_kline_open_position, null);

        //关闭对话框
        ImageView imgClose = (ImageView)v.findViewById(R.id.img_close);
        //标题提示："开仓成功" 和 "挂单成功"
        TextView tvOpenTradeTitle = (TextView)v.findViewById(R.id.tv_open_trade_title);
        ///交易品种
        TextView tvTransactionVariety = (TextView)v.findViewById(R.id.tv_transaction_variety);
        //交易数量
        TextView tvTradesNumber = (TextView)v.findViewById(R.id.tv_trades_number);
        //买入价位 ----或者----委托价位
        TextView tvOpenPrice = (TextView)v.findViewById(R.id.tv_open_price);
        //开仓方向
        TextView tvOpeningDirection = (TextView)v.findViewById(R.id.tv_opening_direction);
        //止损价位
        TextView tvStopLossPrice = (TextView)v.findViewById(R.id.tv_stop_loss_price);
        //止盈价位
        TextView tvTakeProfitPrice = (TextView)v.findViewById(R.id.tv_take_profit_price);
        //占用保证金
        LinearLayout layoutOccupiedAmount = (LinearLayout)v.findViewById(R.id.layout_occupied_amount);
        TextView tvOccupiedAmount = (TextView)v.findViewById(R.id.tv_occupied_amount);
        //查看交易记录
        TextView txtSeeRecord = (TextView)v.findViewById(R.id.txt_see_record);

        //赋值
        tvTradesNumber.setText(String.valueOf(tradeOrder.getVolume()));
        tvOpenPrice.setText(String.valueOf(tradeOrder.getOpen_price()));
        // The margin text is the raw value with a "$" prefix; no rounding or formatting is applied
        // here.
        tvOccupiedAmount.setText("$" + tradeOrder.getMargin());
        tvTransactionVariety.setText(tradeOrder.getSymbol());

        // cmd 0, 2 or 4 shows "买入"; any other value, such as 1 or 3, shows "卖出".
        if (tradeOrder.getCmd() != 0 && tradeOrder.getCmd() != 2 && tradeOrder.getCmd() != 4){
            tvOpeningDirection.setText("卖出");
        }else{
            tvOpeningDirection.setText("买入");
        }

        // A zero sl or tp leaves that field with the layout's own text rather than showing 0.
        if(tradeOrder.getSl() != 0){
            tvStopLossPrice.setText(String.valueOf(tradeOrder.getSl()));
        }
        if(tradeOrder.getTp() != 0){
            tvTakeProfitPrice.setText(String.valueOf(tradeOrder.getTp()));
        }

        // Only cmd 0 or 1 shows the margin row and the "开仓成功" title. For example, cmd 4 hides the
        // margin row and shows "挂单成功".
        if (tradeOrder.getCmd() == 0 || tradeOrder.getCmd() == 1){
            //开仓
            layoutOccupiedAmount.setVisibility(View.VISIBLE);
            tvOpenTradeTitle.setText("开仓成功");
        }else{
            //挂单
            layoutOccupiedAmount.setVisibility(View.GONE);
            tvOpenTradeTitle.setText("挂单成功");
        }

        // Closing with the icon does not call the callback; only the record link does.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.cancel();
                currentDialog = null;
            }
        });

        txtSeeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.cancel();
                currentDialog = null;

                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });
        currentDialog.setContentView(v);
        currentDialog.setCancelable(false);
        currentDialog.show();
    }


    /**
     * Uses the same slot handling as the other builders. The content is parsed with Html.fromHtml,
     * and confirm goes to the shared dialogCallback field, read at click time, instead of to a
     * parameter.
     */
    public void showMyFragmentDialog(Context context, String titleStr, String contentStr, String btnCloseStr, String btnSureStr) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
            currentDialog = null;
        }
        currentDialog = new Dialog(context, R.style.custom_dialog2);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_my_fragment, null);


        //控件
        TextView txtContent = (TextView)v.findViewById(R.id.txt_content);
        TextView txtCancelEvent = (TextView)v.findViewById(R.id.txt_cancle_event);
        TextView txtSureEvent = (TextView)v.findViewById(R.id.txt_sure_event);
        TextView txtTitle = (TextView)v.findViewById(R.id.txt_title);



        // Null or empty content becomes "" before parsing, so fromHtml always receives a string.
        txtContent.setText(Html.fromHtml(TextUtils.isEmpty(contentStr) ? "" : contentStr));

        //赋值 提示标题 content 内容
        txtTitle.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);

        txtCancelEvent.setText(TextUtils.isEmpty(btnCloseStr) ? "" : btnCloseStr);
        txtSureEvent.setText(TextUtils.isEmpty(btnSureStr) ? "" : btnSureStr);

        txtCancelEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling dialogCallback.onCancel.
                currentDialog.cancel();
                currentDialog = null;
            }
        });
        txtSureEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.cancel();
                currentDialog = null;
                if (dialogCallback != null) {
                    dialogCallback.onConfirm(null);
                }
            }
        });
        currentDialog.setContentView(v);
        currentDialog.setCancelable(false);
        currentDialog.show();
    }

    /**
     * Does nothing for an empty list. The start index is clamped: with 3 options, currenIndex 5 or
     * -1 gives selectedIndex 0, while 2 stays 2.
     */
    public void showWheelPickDialog(final List<String> options, int currenIndex, String str) {
        if(options.size() > 0){
            if(currenIndex >= 0 && currenIndex <= options.size()-1){
                selectedIndex = currenIndex;
            }else{
                selectedIndex = 0;
            }
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            // Same finishing-activity guard as the forced-exit dialog; nothing is shown while the
            // activity is finishing.
            if (!activity.isFinishing()) {
                final Dialog dialog = new Dialog(activity, R.style.dialog);
                View views = View.inflate(activity, R.layout.weex_dialog_wxpick,
                        null);
                dialog.setContentView(views);
                TextView txtLogoutCancel = (TextView) views
                        .findViewById(R.id.txt_dialog_cancel);
                TextView txtLogoutTrue = (TextView) views.findViewById(R.id.txt_dialog_ok);
                TextView textTitle =  (TextView) views.findViewById(R.id.text_title);
                WheelView wxPickWheelView = (WheelView) views.findViewById(R.id.wxpick_wheelview);
                if(!"".equals(str)){
                    textTitle.setText(str);
                }else {
                    textTitle.setText("");
                }

                wxPickWheelView.setOffset(1);
                wxPickWheelView.setSeletion(currenIndex);
                wxPickWheelView.setItems(options);
                wxPickWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndexView, String item) {
                        // the wheel is shifted by its offset of 1
                        selectedIndex = selectedIndexView - 1;
                    }
                });
                txtLogoutCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons close the dialog first and then report the current
                        // selectedIndex. Callers tell cancel from confirm by which method is
                        // called, not by the value.
                        dialog.cancel();
                        if (dialogCallback != null) {
                            dialogCallback.onCancel(selectedIndex);
                        }
                    }
                });
                txtLogoutTrue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if (dialogCallback != null) {
                            dialogCallback.onConfirm(selectedIndex);
                        }
                    }
                });
                // Resized to the full display after show(), as with the forced-exit dialog.
                dialog.show();
                Display d = activity.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
                WindowManager.LayoutParams lp = dialog.getWindow()
                        .getAttributes();
                lp.width = d.getWidth(); // 宽度
                lp.height = d.getHeight(); // 高度
                dialog.getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * Forwards clicks to clickCallback when one is set; otherwise the click is ignored.
     */
    @Override
    public void onClick(View view) {
        if (null != clickCallback) {
            clickCallback.onViewClick(view);
        }
    }

    /**
     * onConfirm receives null from the fixed-layout dialogs and the Integer selectedIndex from the
     * wheel picker; onCancel is called only by the wheel picker.
     */
    public interface DialogCallback {
        void onConfirm(Object data);
        void onCancel(Object data);
    }

    public interface LogoutCallback {
        void onLogout();
    }

    public interface ClickCallback {
        void onViewClick(Object objects);
    }

}
