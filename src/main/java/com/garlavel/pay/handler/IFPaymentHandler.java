/*
 * Callbacks to the game for order creation, payment outcome, the channel pay check and real-name
 * info. The example logs only the order and payment ones.
 */
package com.garlavel.pay.handler;

/**
 * The game's receiver of payment results; handed to IFChannelPayManager.initManager.
 */
public interface IFPaymentHandler {
    void onPayRequestGenerateSuccess(String orderNo, String productId);

    void onPayRequestGenerateFailure(String productId, String errorMessage);

    void onPaymentSuccess(String orderNo, String productId);

    void onPaymentFailure(String orderNo, String productId, String message);

    void onChannelCheckPayFinished();

    void onGetRealNameInfoSucceed(boolean needRegister, int minor);

    void onGetRealNameInfoFailed();
}
