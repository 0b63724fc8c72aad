/*
 * Result of IFNetworkUtil.sendPostRequest, delivered on the main thread.
 */
package com.garlavel.pay.handler;

import com.alibaba.fastjson.JSONObject;

public interface IFRequestHandler {
    void onRequestSuccess(JSONObject responseObject);

    void onRequestFailure(int statusCode, String errorMessage);
}
