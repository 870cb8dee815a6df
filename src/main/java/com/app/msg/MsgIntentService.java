package com.app.msg;

import android.app.IntentService;
import android.content.Intent;

/**
 * Entry point of the push vendor: each intent carries one message's bytes in the extra "payload",
 * which are handed to the listeners registered with MessageRegistry.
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
    }
}
