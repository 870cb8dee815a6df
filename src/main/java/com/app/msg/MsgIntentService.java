package com.app.msg;

import android.app.IntentService;
import android.content.Intent;

import com.app.service.YYServiceMain;

/**
 * Entry point of the push vendor: each intent carries one message's bytes in the extra "payload",
 * which are handed to the listeners registered with MessageRegistry, or the client id the vendor
 * gave this device in the extra "cid", which is bound to the user on the server.
 */
public class MsgIntentService extends IntentService {

    public MsgIntentService() {
        super("MsgIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        byte[] payload = intent.getByteArrayExtra("payload");
        if (payload != null) {
            MessageRegistry.getInstance().dispatch(payload);
        }
        String cid = intent.getStringExtra("cid");
        if (cid != null) {
            YYServiceMain.instance().cid(cid, "getui");
        }
    }
}
