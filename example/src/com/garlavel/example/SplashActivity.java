/*
 * Launcher screen that starts the vivo ads SDK and, in the SDK's init callback, puts the splash ad
 * into the container that IFSplashActivityBase creates and shows it. This activity is registered
 * as the splash listener before init. When the splash fails or collapses, the game screen opens
 * and this activity finishes.
 */
package com.garlavel.example;

import android.content.Intent;
import android.os.Bundle;

import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.view.IFSplashActivityBase;
import com.garlavel.vivosdk.ads.IFVivoAdsManager;

/**
 * The example game's launcher: shows the vivo splash ad, then opens the game when it ends.
 */
public class SplashActivity extends IFSplashActivityBase implements IFSplashAdsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates and installs the splash container, so it runs before any splash
        // work.
        super.onCreate(savedInstanceState);
        final IFVivoAdsManager adsManager = IFVivoAdsManager.getInstance();
        adsManager.setSplashAdsListener(this);
        adsManager.initAdsSDK(getApplication(), new AdsSDKInitListener() {
            @Override
            public void completeWithMessage(AdsChannel channel, String message) {
                adsManager.initIFSplashAds(SplashActivity.this);
                adsManager.showSplashAds();
            }
        });
    }

    private void openGame() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the splash off the back stack, so back from the game doesn't return to it.
        finish();
    }

    /**
     * Any AdsErrorCode, SWITCH_OFF included, goes straight to the game.
     */
    @Override
    public void onSplashFailed(AdsChannel channel, AdsErrorCode error) {
        openGame();
    }

    @Override
    public void onSplashCollapsed(AdsChannel channel) {
        openGame();
    }

    @Override
    public void onSplashLoaded(AdsChannel channel) {
    }

    @Override
    public void onSplashClicked(AdsChannel channel) {
    }

    @Override
    public void onSplashExpanded(AdsChannel channel) {
    }
}
