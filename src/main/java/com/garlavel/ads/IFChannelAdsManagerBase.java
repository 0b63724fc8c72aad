/*
 * Abstract contract that a channel's ads manager fulfils for the game. The game starts the SDK,
 * attaches the splash and ads listeners, and then preloads, queries and shows each format. Every
 * int parameter named adsType takes an AdsType value. The example calls initAdsSDK first, then
 * initIFSplashAds or initIFAds inside its init callback.
 */
package com.garlavel.ads;

import android.app.Activity;
import android.app.Application;

import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.view.IFSplashActivityBase;

/**
 * What a game calls on a channel's ads manager. Ad types are AdsType values.
 */
public abstract class IFChannelAdsManagerBase {

    public abstract void initAdsSDK(Application application, AdsSDKInitListener initListener);

    /**
     * Takes the splash activity base, whose full-screen container holds the splash ad.
     */
    public abstract void initIFSplashAds(IFSplashActivityBase activity);

    public abstract void initIFAds(Activity activity, IFAdsListener listener);

    public abstract void preloadAllAds();

    public abstract void preload(int adsType);

    public abstract boolean isAdsLoaded(int adsType);

    public abstract boolean isActivated();

    public abstract boolean isAdsLoading(int adsType);

    /**
     * Generic show by AdsType value, next to the per-format show methods below.
     */
    public abstract void show(int adsType);

    public abstract void setListener(IFAdsListener listener);

    public abstract void setSplashAdsListener(IFSplashAdsListener splashAdsListener);

    public abstract void showBannerAds();

    public abstract void showNative(int x, int y, int width, int height);

    public abstract void hideNative();

    public abstract void showInterstitialAds();

    public abstract void showSplashAds();

    public abstract void removeBannerAds();

    /**
     * Unlike the other show methods, this one returns a boolean.
     */
    public abstract boolean showRewardedAds();

    public abstract boolean isRewardAdsAvailable();

    public abstract void setLayout(int pos);

    public abstract void setBannerAdsVisibility(boolean isVisible);

    public abstract void setAdsActive(boolean enable);

    public abstract void setDebugMode(boolean debugMode);

    public abstract boolean isInterstitialShowing();

    public abstract boolean isSplashPreloadable();
}
