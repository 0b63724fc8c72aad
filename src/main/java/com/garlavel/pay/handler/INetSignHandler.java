/*
 * Success carries a JSON result; failure carries only a message.
 */
package com.garlavel.pay.handler;

import com.alibaba.fastjson.JSONObject;

public interface INetSignHandler {
    void onSuccess(JSONObject result);

    void onFailure(String errorMessage);
}
