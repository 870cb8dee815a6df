/*
 * Callback interface that hands back a string tag together with a fastjson JSONObject response.
 */
package com.app.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description 简单的回调
 */
public interface SmsCallback {

    void onResult(String tag, JSONObject response);
}
