/*
 * Launches the example game's screen. It hands the four policy page addresses to the shared holder
 * and shows the consent dialog. Only from that dialog's accept callback does it start vivo payment
 * and then the vivo ads SDK. The activity is itself the IFPaymentHandler and the IFAdsListener, so
 * payment results and ad events arrive at its own methods, which mostly log them. Every touch is
 * also passed to the ads manager before normal dispatch.
 */
package com.garlavel.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.pay.IFChannelPayManager;
import com.garlavel.pay.handler.IFPaymentHandler;
import com.garlavel.privacy.PrivacyURLManager;
import com.garlavel.privacy.view.PrivacyDialog;
import com.garlavel.privacy.view.PrivacyDialogListener;
import com.garlavel.vivosdk.ads.IFVivoAdsManager;

/**
 * The example game's screen: asks for privacy consent, then starts vivo payment and ads.
 */
public class MainActivity extends Activity implements IFPaymentHandler, IFAdsListener {
    private static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is user agreement, privacy, kids user agreement, kids privacy, matching
        // setURLs. The addresses are set before the dialog is shown.
        PrivacyURLManager.getInstance().setURLs("https://example.com/user-agreement.html",
                "https://example.com/privacy.html", "https://example.com/kids-user-agreement.html",
                "https://example.com/kids-privacy.html");
        // startChannel is called only from onAccept, so neither payment nor the ads SDK starts
        // before the player accepts.
        PrivacyDialog.showExit(this, new PrivacyDialogListener() {
            @Override
            public void onAccept() {
                startChannel();
            }
        });
    }

    private void startChannel() {
        // Consent is reported to payment first; then payment is started with this activity as
        // handler, so the callbacks below receive order and payment results.
        IFChannelPayManager.agreedPrivacyPolicy(this);
        IFChannelPayManager.initManager(this, true, this);

        // Only the switch is given, so IFAdsConfigManager reports the app id and every ad id as ""
        // and every format as enabled. It is set before the ads SDK starts.
        IFAdsConfigManager.getInstance().setConfig("{\"vivo\": {\"switch\": true}}");
        final IFVivoAdsManager adsManager = IFVivoAdsManager.getInstance();
        adsManager.initAdsSDK(getApplication(), new AdsSDKInitListener() {
            @Override
            public void completeWithMessage(AdsChannel channel, String message) {
                // Runs once the SDK init callback fires, whatever its message, and registers this
                // activity as the listener for every ad format.
                adsManager.initIFAds(MainActivity.this, MainActivity.this);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The ads manager sees each touch first. The return value is the activity's own, so the
        // ads manager can't consume the event.
        IFVivoAdsManager.getInstance().dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    // The game's payment handler.

    @Override
    public void onPayRequestGenerateSuccess(String orderNo, String productId) {
        Log.i(TAG, "order " + orderNo + " for " + productId);
    }

    @Override
    public void onPayRequestGenerateFailure(String productId, String errorMessage) {
        Log.i(TAG, "no order for " + productId + ": " + errorMessage);
    }

    @Override
    public void onPaymentSuccess(String orderNo, String productId) {
        Log.i(TAG, "paid " + orderNo + ", deliver " + productId);
    }

    @Override
    public void onPaymentFailure(String orderNo, String productId, String message) {
        Log.i(TAG, "not paid " + orderNo + ": " + message);
    }

    /**
     * Empty bodies: the channel pay check and real-name results are ignored here.
     */
    @Override
    public void onChannelCheckPayFinished() {
    }

    @Override
    public void onGetRealNameInfoSucceed(boolean needRegister, int minor) {
    }

    @Override
    public void onGetRealNameInfoFailed() {
    }

    // The game's ads listener.

    @Override
    public void onAdsLoaded(int type) {
        Log.i(TAG, "ad loaded " + type);
    }

    @Override
    public void onAdsFailed(int type, String error) {
        Log.i(TAG, "ad failed " + type + ": " + error);
    }

    @Override
    public void onAdsClicked(int type) {
    }

    @Override
    public void onAdsCollapsed(int type) {
    }

    @Override
    public void onAdsExpanded(int type) {
    }

    @Override
    public void onAdsRewarded(String reward, int amount, boolean unlocked) {
        Log.i(TAG, "reward " + amount + " " + reward);
    }
}
