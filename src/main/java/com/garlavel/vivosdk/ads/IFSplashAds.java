/*
 * Shows a vivo splash ad inside the container of an IFSplashActivityBase. The caller gets the
 * lazily built instance, calls init, sets a listener, then calls showSplashAds. That runs doInit
 * once, which checks the config switch, resolves the slot id from config or meta-data, and has
 * fetchSplashAD build and load the request. SDK callbacks add the ad view to the container when it
 * is ready and remove it on skip or time-over, and each callback is forwarded to the listener when
 * one is set. preload and isPreloaded report success without loading anything.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;

import com.garlavel.IFUtil;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.view.IFAdsBase;
import com.garlavel.ads.view.IFSplashActivityBase;
import com.garlavel.config.IFAdsConfigManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class IFSplashAds extends IFAdsBase
        implements  UnifiedVivoSplashAdListener {

    private static final String TAG = "SplashAds";

    /**
     * Meta-data key used when the config manager returns an empty splash slot id.
     */
    private static final String SPLASH_ID_KEY = "vivo_splash_id";

    protected static IFSplashAds mInstance;
    private View adView;
    /**
     * 用户相应内容容器
     */
    protected IFSplashActivityBase   context;

    /**
     * 广告对侦听器
     */
    public   IFSplashAdsListener ifSplashAdsListener;
    protected boolean autoShow;
    private boolean canJump = false;
    protected boolean isDebug;
    protected boolean isDebugMode;
    protected UnifiedVivoSplashAd splashAd ;
    protected AdParams.Builder builder;
    /**
     * Set by the first doInit, so every later showSplashAds call does nothing, even after a failed
     * or disabled fetch.
     */
    public boolean isInitialized = false;
    private boolean isLoaded;

    /**
     * Must run before showSplashAds; with a null context, showSplashAds reports UNSPECIFIED
     * instead of loading.
     */
    public  void init(IFSplashActivityBase context){
        this.context = context;
        isDebug = true;
        autoShow = false;
        isLoaded = false;

    }

    /**
     * Unlike the rewarded class, the instance is created on first access and needs no activity.
     */
    public static IFSplashAds getInstance(){
        if(mInstance == null){
            mInstance = new IFSplashAds();
        }
        return mInstance;
    }

    /**
     * Reports a load at once without any request; the real fetch starts only from showSplashAds.
     */
    public void preload(){
        if(ifSplashAdsListener != null) {
            ifSplashAdsListener.onSplashLoaded(AdsChannel.VIVO);
        }
    }

    protected void doInit(){
        if(isInitialized) return;
        // The flag is set before the switch check, so a disabled channel reports SWITCH_OFF only
        // once.
        this.isInitialized = true;
        if(!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.VIVO, "splash_id")){

                if(ifSplashAdsListener != null)
                    ifSplashAdsListener.onSplashFailed(AdsChannel.VIVO, AdsErrorCode.SWITCH_OFF);
                return;
        }
        String slotId = IFAdsConfigManager.getInstance().getAdsId("splash_id", AdsChannel.VIVO);
        if (slotId.isEmpty()){
            slotId = IFUtil.getInstance().getMetaData(this.context, SPLASH_ID_KEY);
        }
        fetchSplashAD(this.context, slotId, this);

    }

    protected void fetchSplashAD(Activity activity, String splashPosId, UnifiedVivoSplashAdListener listener) {
        try {
            builder  = new AdParams.Builder(splashPosId);
            // splash orientation: 1 = portrait, 2 = landscape
            int orientation = context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 1 : 2;
            builder.setSplashOrientation(orientation);
            // The SDK is given 3000 ms to fetch the splash before it gives up.
            builder.setFetchTimeout(3000);
            splashAd = new UnifiedVivoSplashAd(activity, listener,builder.build());

            splashAd.loadAd();
        } catch (Exception e) {
            Log.e("----------", "error", e);
            e.printStackTrace();
            if(ifSplashAdsListener != null)
                ifSplashAdsListener.onSplashFailed(AdsChannel.VIVO, AdsErrorCode.UNSPECIFIED);
        }
    }

    public void showSplashAds(){
        if(context == null){
            Log.i(TAG, "garlaVelLog: " + TAG + " ads did not initialized, please call \'" + TAG + ".init(context)\' ");
            if(ifSplashAdsListener != null)
                ifSplashAdsListener.onSplashFailed(AdsChannel.VIVO, AdsErrorCode.UNSPECIFIED);
            return;
        }
        doInit();

    }

    /**
     * Constant answers, so callers that poll these states never wait for the splash.
     */
    public boolean isAdsLoading(){
        return false;
    }

    public boolean isPreloaded(){
        return true;

    }

    public void setAdsListener(IFSplashAdsListener ifSplashAdsListener){
        this.ifSplashAdsListener = ifSplashAdsListener;
    }

    public void setDebugMode(boolean isDebugMode){
        this.isDebugMode = isDebugMode;
    }


    @Override
    public void onAdShow() {
        Log.d(TAG,"onADPresent");
        if(ifSplashAdsListener != null){

            ifSplashAdsListener.onSplashExpanded(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        Log.d(TAG, "Vivo Splash onAdFailed :msg---->" + vivoAdError.getMsg());
        if(ifSplashAdsListener != null)
            ifSplashAdsListener.onSplashFailed(AdsChannel.VIVO, AdsErrorCode.VIDEO_NOT_AVAILABLE);
    }

    @Override
    public void onAdReady(View v) {
        Log.d(TAG, "Vivo Splash onAdReady");
        // The reference is kept so that onAdSkip and onAdTimeOver can remove this exact view
        // later.
        this.adView = v;
        // Clearing the container first leaves the ad as its only child.
        this.context.getmSplasContainer().removeAllViews();
        this.context.getmSplasContainer().addView(this.adView);
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "Vivo Splash onADClicked");
        if(this.ifSplashAdsListener != null){
            this.ifSplashAdsListener.onSplashClicked(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdSkip() {
        Log.d(TAG, "Vivo Splash onAdSkip");
        // Skip and time-over share the same teardown, and both rely on onAdReady having set
        // adView.
        adView.setVisibility(View.GONE);
        this.context.getmSplasContainer().removeView(adView);
        adView = null;
        if(this.ifSplashAdsListener != null){
            this.ifSplashAdsListener.onSplashCollapsed(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdTimeOver() {
        Log.d(TAG,"Vivo Splash onAdTimeOver");
        // The view is nulled after removal, so a second end callback would find no view to hide.
        adView.setVisibility(View.GONE);
        this.context.getmSplasContainer().removeView(adView);
        adView = null;
        if(this.ifSplashAdsListener != null){
            this.ifSplashAdsListener.onSplashCollapsed(AdsChannel.VIVO);
        }
    }
}
