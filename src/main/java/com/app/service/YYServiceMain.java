/*
 * Singleton subclass of the service base that, once initialised, registers for raw socket messages
 * and parses each one as JSON into a MsgP. It either shows the message through a PushNotifier or,
 * for a forced logout, passes it to the function router on the main thread. Beyond the base
 * dispatch, each start command also requests quotes for the stored symbols over the socket. The
 * background flag set in aroundChange is kept here and passed to the notifier with every shown
 * message.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;

import com.app.controller.AppController;
import com.app.thread.MainThreadPoster;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.QuoteModel;
import com.app.msg.BackgroundState;
import com.app.msg.MessageRegistry;
import com.app.socket.SocketThreadManager;
import com.app.util.MLog;
import com.app.widget.PushNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YYServiceMain  extends ServiceMain{


    private static YYServiceMain _instance = null;
    /**
     * 是否切换到后台
     */
    private boolean isBack = false;
    private Context context;

    private PushNotifier pushNotificationManager = null;
    private YYServiceMain(){

    }
    /**
     * Lazily creates the single instance on first call; the private constructor leaves the fields
     * empty until init runs initService.
     */
    public static YYServiceMain instance() {
        if (_instance == null) {
            _instance = new YYServiceMain();
        }
        return _instance;
    }

    @Override
    protected void initService(Context context) {
        // The notifier is created from the passed context before registering, because message()
        // reaches it through addMessage as soon as messages arrive.
        pushNotificationManager = new PushNotifier(context, 1, RuntimeData.getInstance().getAppConfig().notificationIcon);
        regMsg();
        this.context = context;
        MLog.d("apptrace", "监听推送");
    }

    public void cid(String cid,String current_city_id){
        AppController.getInstance().bindPushToken(cid,current_city_id);
    }
    @Override
    public void message(byte[] obj){
        // The bytes are decoded with the platform default charset before JSON parsing into MsgP.
        String string = new String(obj);
        final MsgP msgPO = com.alibaba.fastjson.JSON.parseObject(string, MsgP.class);
        ClientUrl clientUrl = new ClientUrl(msgPO.getClient_url());
        MLog.i("apptrace", " 来了消息:" + msgPO.getClient_url());
        // Routing for module "users": detail "logout" goes to the router, "message" is dropped,
        // and anything else is shown; every other module is shown. Example: module "users" with
        // detail "message" produces nothing.
        if(clientUrl.getModule().equals("users")){
            if(!clientUrl.getModuleDetail().equals("logout") && !clientUrl.getModuleDetail().equals("message")){
                addMessage(msgPO);
            }else if(clientUrl.getModuleDetail().equals("logout")){
                // a forced logout goes to the router, on the main thread; its dialog needs a screen
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (RuntimeData.getInstance().getCurrentActivity() != null) {
                            AppController.getInstance().getFunctionRouter().onMessage(msgPO);
                        }
                    }
                });
            }
        }else {
            addMessage(msgPO);
        }
    }

    private void addMessage(MsgP msgPO) {
        if(msgPO.getPush_type().equals("notification")){
            // notification-type pushes are not shown here
        }else {
            // Every other push type is shown with the background flag last set by aroundChange.
            pushNotificationManager.show(msgPO, isBack);
        }
    }



    @Override
    public void onStartCommand(Intent intent) {
        super.onStartCommand(intent);

        // Runs after the base dispatch. The boolean "type" extra picks the symbol set: true
        // requires both stored lists and requests their merged set; otherwise only getSymbols() is
        // requested, and a null list sends nothing.
        boolean isPL = intent.getBooleanExtra("type",false);
        if(isPL){
            if(BaseRuntimeData.getInstance().getSymbols() != null && BaseRuntimeData.getInstance().getPlSymbols() != null) {
                String[] aryStr = getAllSymbols(BaseRuntimeData.getInstance().getPlSymbols(),BaseRuntimeData.getInstance().getSymbols());
                requestQuote(aryStr);
            }
        }else {
            if (BaseRuntimeData.getInstance().getSymbols() != null) {
                String[] aryStr = BaseRuntimeData.getInstance().getSymbols();
                requestQuote(aryStr);
            }
        }

    }

    /**
     * Merges through a HashSet to drop duplicates, then sorts so the order is stable. Example:
     * {"B","A"} and {"A","C"} give ["A","B","C"].
     */
    private String[] getAllSymbols(String[] str1,String[] str2) {
        Set<String> set = new HashSet<>();
        Collections.addAll(set,str1);
        Collections.addAll(set, str2);
        List<String> list = new ArrayList<>(set);
        Collections.sort(list);
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i);
        }
        return strings;
    }


    private void requestQuote(String[] symbols) {
        //创建BodyData
        QuoteModel quoteModel = new QuoteModel(symbols, "0", "00001");
        byte[] bodyBytes = quoteModel.getBodyBytes();
        // header: three command bytes followed by the body length (high byte, low byte)
        byte[] headBytes = new byte[]{1, 3, 3, (byte) (bodyBytes.length / 256), (byte) (bodyBytes.length % 256)};
        byte[] sendBytes = new byte[headBytes.length + bodyBytes.length];
        System.arraycopy(headBytes, 0, sendBytes, 0, headBytes.length);
        System.arraycopy(bodyBytes, 0, sendBytes, headBytes.length, bodyBytes.length);
        SocketThreadManager.getInstance().sendMsg(sendBytes, MainThreadPoster.getInstance());
    }

    @Override
    protected void aroundChange(Intent intent) {
        // The flag is kept here for addMessage and copied to the three shared holders so they
        // agree; a missing extra counts as foreground.
        isBack = intent.getBooleanExtra("back", false);
        BackgroundState.getInstance().setBack(isBack);
        RuntimeData.getInstance().setBack(isBack);
        MLog.d("apptrace", "是否切换到后台:" + isBack);
        AppController.getInstance().setBack(isBack);
    }

    /**
     * 注册消息监听
     */
    private void regMsg() {
        MessageRegistry.getInstance().register(this);
    }

    /**
     * 注销消息监听
     */
    private void unRegMsg() {
        MessageRegistry.getInstance().unregister(this);
    }



    /**
     * Both removals do nothing before initService has created the notifier.
     */
    public void removeOneNotification(int id){
        if(pushNotificationManager != null) {
            pushNotificationManager.remove(id);
        }
    }


    public void removeAllNotification(){
        if(pushNotificationManager != null) {
            pushNotificationManager.removeAll(-1);
        }
    }


    @Override
    protected void onDestroyService() {
        MLog.d("apptrace", "被销毁");
        unRegMsg();
    }
}
