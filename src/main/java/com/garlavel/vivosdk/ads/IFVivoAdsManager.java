/*
 * Connects the shared ad-manager base to the vivo ad SDK. It initialises the SDK with an app id
 * taken from config or from manifest metadata, sets up one object per ad format (banner,
 * interstitial, full-screen video, rewarded, native, native interstitial and splash) and registers
 * itself as their listener. It then relays their callbacks to the app's listeners, tagged with an
 * AdsType value. initAdsSDK has to succeed first, because only its success callback sets
 * isActivated. Nearly every public call returns early unless both isActivated and
 * isChannelAdsEnable are true. Shared state is the singleton, the two listeners, the flags and the
 * last touch-up coordinates.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.garlavel.IFUtil;
import com.garlavel.ads.IFChannelAdsManagerBase;
import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.view.IFSplashActivityBase;
import com.garlavel.config.IFAdsConfigManager;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

public class IFVivoAdsManager extends IFChannelAdsManagerBase implements IFBannerAdsListener, IFRewardedAdsListener, IFInterstitialAdsListener, IFSplashAdsListener, IFNativeAdsListener {

    /**
     * Created lazily by the first getInstance call; the constructor is protected, so other classes
     * obtain the instance through getInstance.
     */
    protected static IFVivoAdsManager instance = null;

    public static IFVivoAdsManager getInstance() {
        if (instance == null) {
            instance = new IFVivoAdsManager();
        }
        return instance;
    }

    protected IFVivoAdsManager() {}

    /**
     * Receives the events of every ad format, identified by AdsType values; while it is null,
     * events are dropped.
     */
    protected IFAdsListener listener = null;

    /**
     * Gets splash events in addition to the general listener, so splash callbacks can reach two
     * receivers.
     */
    protected IFSplashAdsListener splashAdsListener = null;
    public boolean isFullScreenAdsShowing;

    /**
     * Set to true only by the SDK init success callback, or changed through setAdsActive; while it
     * is false, nearly every call returns early.
     */
    private boolean isActivated;

    /**
     * Records the raw screen position of the last finger lift; other touch actions are ignored.
     * The float coordinates are truncated to int, so 120.9 becomes 120.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) event.getRawX();
            mRawY = (int) event.getRawY();
        }
    }

    public int getmRawX() {
        return mRawX;
    }

    public int getmRawY() {
        return mRawY;
    }

    /**
     * Both coordinates stay 0 until the first ACTION_UP arrives.
     */
    private int mRawX;
    private int mRawY;



    /**
     * Defaults to true but is overwritten from the config switch in initAdsSDK; when it is false
     * the vivo SDK is never initialised.
     */
    public boolean isChannelAdsEnable = true;
    private boolean isDebugMode = false;

    /**
     * Manifest meta-data key, read only when the config holds no app id for this channel.
     */
    private static final String VIVO_ADS_APPID = "vivo_ads_app_id";

    @Override
    public void initAdsSDK(Application application, final AdsSDKInitListener initListener){
        // A closed switch still reports completion, with the same empty message that a successful
        // init sends.
        isChannelAdsEnable = IFAdsConfigManager.getInstance().isAdSwitchOpen(AdsChannel.VIVO);
        if (!isChannelAdsEnable) {
            if (initListener != null)
                initListener.completeWithMessage(AdsChannel.VIVO,"");
            return;
        }
        String appId = IFAdsConfigManager.getInstance().getAdsAppId(AdsChannel.VIVO);
        // A non-empty config id wins; a null or empty id falls back to the manifest metadata
        // value.
        String adsAppId = appId == null || appId.isEmpty() ? IFUtil.getInstance().getMetaData(application.getApplicationContext(), VIVO_ADS_APPID) : appId;
        VivoAdManager.getInstance().init(application, adsAppId, new VInitCallback() {
            @Override
            public void suceess() {
                // The flag is set before the listener is told, so a listener that preloads right
                // away passes the isActivated checks.
                isActivated = true;
                if (initListener != null)
                    initListener.completeWithMessage(AdsChannel.VIVO,"");
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                if (null != initListener){
                    // On failure isActivated stays false, so later preload and show calls do
                    // nothing; the SDK's message text is appended to the report.
                    initListener.completeWithMessage(AdsChannel.VIVO,"init failee with error :" + vivoAdError.getMsg());
                }
            }
        });
    }

    @Override
    public void initIFSplashAds(final IFSplashActivityBase activity) {
        // Splash setup checks only the channel switch, not isActivated, and tells the splash
        // listener SWITCH_OFF when the switch is closed.
        if(!isChannelAdsEnable){
            if (splashAdsListener != null)
                splashAdsListener.onSplashFailed(AdsChannel.VIVO, AdsErrorCode.SWITCH_OFF);
            return;
        }
        // The splash object is initialised first, then given this as its listener, and only then
        // preloaded, so load callbacks have a receiver.
        IFSplashAds.getInstance().init(activity);
        IFSplashAds.getInstance().setAdsListener(this);
        IFSplashAds.getInstance().preload();
    }

    @Override
    public void initIFAds(final Activity activity, final IFAdsListener listener) {

        // Returns before the listener is stored, so a closed switch leaves the app with no ad
        // events at all.
        if(!isChannelAdsEnable)
            return;

        // Each format's static init takes the activity before the getInstance calls that follow
        // use it.
        IFBannerAds.init(activity);
        IFInterstitialAds.init(activity);
        IFFullScreenVideoAds.init(activity);
        IFRewardedAds.init(activity);
        IFNativeAds.init(activity);
        IFNativeInterstitialAds.init(activity);

        IFBannerAds.getInstance().setAdsListener(this);
        IFFullScreenVideoAds.getInstance().setAdsListener(this);
        IFInterstitialAds.getInstance().setAdsListener(this);
        IFRewardedAds.getInstance().setAdsListener(this);
        IFNativeAds.getInstance().setAdsListener(this);
        IFNativeInterstitialAds.getInstance().setAdsListener(this);

        // preloadAllAds does nothing unless the SDK init callback has already set isActivated, so
        // whether anything loads here depends on init having finished.
        preloadAllAds();
        setListener(listener);
    }

    @Override
    public void preloadAllAds() {
        if (!isActivated || !isChannelAdsEnable)
            return;

        IFBannerAds.getInstance().preload();
        IFInterstitialAds.getInstance().preload();
        IFFullScreenVideoAds.getInstance().preload();
        IFRewardedAds.getInstance().preload();
        IFNativeAds.getInstance().preload();
        IFNativeInterstitialAds.getInstance().preload();
    }

    @Override
    public void preload(int adsType) {
        if (!isActivated || !isChannelAdsEnable)
            return;
        // INTERSTITIAL warms all three interstitial sources used by showInterstitialAds; SPLASH
        // and any other type match no case and do nothing.
        switch (AdsType.getTypeByValue(adsType)) {
            case BANNER:
                IFBannerAds.getInstance().preload();
                break;

            case INTERSTITIAL:
                IFInterstitialAds.getInstance().preload();
                IFFullScreenVideoAds.getInstance().preload();
                IFNativeInterstitialAds.getInstance().preload();
                break;

            case REWARDED:
                IFRewardedAds.getInstance().preload();
                break;

            case NATIVE:
                IFNativeAds.getInstance().preload();
        }
    }

    @Override
    public boolean isAdsLoaded(int adsType) {
        if (!isActivated || !isChannelAdsEnable)
            return false;
        boolean isLoaded = false;
        // INTERSTITIAL counts as loaded if any of its three sources is ready; for example, a
        // full-screen video alone gives true. REWARDED repeats the checks through
        // isRewardAdsAvailable.
        switch (AdsType.getTypeByValue(adsType)) {
            case BANNER:
                isLoaded = IFBannerAds.getInstance().isPreloaded();
                break;
            case INTERSTITIAL:
                isLoaded = IFInterstitialAds.getInstance().isPreloaded() || IFFullScreenVideoAds.getInstance().isPreloaded()
                        || IFNativeInterstitialAds.getInstance().isPreloaded();
                break;
            case REWARDED:
                isLoaded = isRewardAdsAvailable();
                break;
            case SPLASH:
                isLoaded = IFSplashAds.getInstance().isPreloaded();
                break;
            case NATIVE:
                isLoaded = IFNativeAds.getInstance().isPreloaded();
        }
        return isLoaded;
    }

    @Override
    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public boolean isAdsLoading(int adsType) {
        if (!isActivated || !isChannelAdsEnable)
            return false;

        boolean adsLoading = false;

        // Mirrors isAdsLoaded: INTERSTITIAL is loading if any of its three sources is loading, and
        // unknown types return false.
        switch (AdsType.getTypeByValue(adsType)) {
            case BANNER:
                adsLoading = IFBannerAds.getInstance().isAdsLoading();
                break;
            case INTERSTITIAL:
                adsLoading =  IFInterstitialAds.getInstance().isAdsLoading() || IFFullScreenVideoAds.getInstance().isAdsLoading()
                        || IFNativeInterstitialAds.getInstance().isAdsLoading();
                break;

            case REWARDED:
                adsLoading =  IFRewardedAds.getInstance().isAdsLoading();
                break;

            case SPLASH:
                adsLoading = IFSplashAds.getInstance().isAdsLoading();
                break;

            case NATIVE:
                adsLoading = IFNativeAds.getInstance().isAdsLoading();
                break;

        }
        return adsLoading;
    }

    @Override
    public void show(int adsType) {
        if (!isActivated || !isChannelAdsEnable)
            return;
        // SPLASH is not handled here; splash ads are shown through showSplashAds.
        switch (AdsType.getTypeByValue(adsType)) {
            case BANNER:
                IFBannerAds.getInstance().show();
                break;
            case INTERSTITIAL:
                showInterstitialAds();
                break;
            case REWARDED:
                IFRewardedAds.getInstance().show();
                break;
            case NATIVE:
                IFNativeAds.getInstance().showAd();
                break;
        }
    }

    @Override
    public void setListener(IFAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSplashAdsListener(IFSplashAdsListener splashAdsListener) {
        this.splashAdsListener = splashAdsListener;
    }

    @Override
    public void showBannerAds() {
        if(!isActivated || !isChannelAdsEnable)
            return;

        IFBannerAds.getInstance().show();
    }

    @Override
    public void showNative(int x, int y, int width, int height) {
        if(!isActivated || !isChannelAdsEnable)
            return;

        IFNativeAds.getInstance().showAd();
    }

    @Override
    public void hideNative() {

    }

    @Override
    public void showInterstitialAds() {
        // Picks a source in fixed priority: native interstitial, then full-screen video, then
        // plain interstitial. Each source that is skipped because it is not ready gets a preload
        // for the next call.
        if (!isActivated || !isChannelAdsEnable)
            return;

        // 判断native interstitial是否已经preload
        if (IFNativeInterstitialAds.getInstance().isPreloaded()) {
            IFNativeInterstitialAds.getInstance().show();
        } else {
            IFNativeInterstitialAds.getInstance().preload();

            // Example: native interstitial not ready and video ready, so native interstitial is
            // preloaded and the video is shown.
            if (IFFullScreenVideoAds.getInstance().isPreloaded()) {
                IFFullScreenVideoAds.getInstance().show();
            } else {
                IFFullScreenVideoAds.getInstance().preload();

                // Last fallback, called without checking isPreloaded, so what happens when nothing
                // is loaded depends on IFInterstitialAds.
                IFInterstitialAds.getInstance().show();
            }
        }
    }

    @Override
    public void showSplashAds() {
        if(!isActivated || !isChannelAdsEnable)
            return;

        IFSplashAds.getInstance().showSplashAds();
    }

    @Override
    public void removeBannerAds() {
        if(!isActivated || !isChannelAdsEnable)
            return;
        IFBannerAds.getInstance().remove();
    }

    @Override
    public boolean showRewardedAds() {
        if(!isActivated || !isChannelAdsEnable)
            return false;

        // When a rewarded ad is ready, the result of its show call is returned; otherwise a load
        // is started and false is returned, so the caller should retry later.
        if (IFRewardedAds.getInstance().isPreloaded()) {
            return IFRewardedAds.getInstance().show();
        } else {
            IFRewardedAds.getInstance().preload();
            return false;
        }
    }

    @Override
    public boolean isRewardAdsAvailable() {
        if(!isActivated || !isChannelAdsEnable)
            return false;

        return IFRewardedAds.getInstance().isPreloaded();
    }

    @Override
    public void setLayout(int pos) {
        if (!isActivated || !isChannelAdsEnable)
            return;

        // Only the banner uses a layout position; pos is passed through unchanged.
        IFBannerAds.getInstance().setLayout(pos);
    }

    @Override
    public void setBannerAdsVisibility(boolean isVisible) {
        if (!isActivated || !isChannelAdsEnable)
            return;
        IFBannerAds.getInstance().setVisible(isVisible);
    }

    @Override
    public void setAdsActive(boolean enable) {
        // The banner is hidden before the flag changes, and this happens for enable too.
        // setBannerAdsVisibility checks isActivated itself, so when ads are already inactive the
        // hide step returns without doing anything.
        setBannerAdsVisibility(false);

        this.isActivated = enable;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        if (!isActivated || !isChannelAdsEnable)
            return;

        // Only banner, interstitial, splash and rewarded receive the debug flag; full-screen
        // video, native and native interstitial are left as they are. isDebugMode is stored but
        // not read in this class.
        isDebugMode = debugMode;
        IFBannerAds.getInstance().setDebugMode(debugMode);
        IFInterstitialAds.getInstance().setDebugMode(debugMode);
        IFSplashAds.getInstance().setDebugMode(debugMode);
        IFRewardedAds.getInstance().setDebugMode(debugMode);
    }

    @Override
    public boolean isInterstitialShowing() {
        // Always false, whatever the format objects are doing.
        return false;
    }

    @Override
    public boolean isSplashPreloadable() {
        // Always false.
        return false;
    }

    // =========================
    // Banner
    // =========================

    @Override
    public void onBannerLoaded(AdsChannel channel) {
        // Banner callbacks become listener events carrying AdsType.BANNER's value; the channel
        // argument is not forwarded.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerFailed(AdsChannel channel, AdsErrorCode error) {
        if (listener != null) {
            // The error code reaches the listener as its toString text.
            listener.onAdsFailed(AdsType.BANNER.getValue(), error.toString());
        }
    }

    @Override
    public void onBannerClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.BANNER.getValue());
        }
    }

    // =========================
    // Interstitial
    // =========================

    @Override
    public void onInterstitialLoaded(AdsChannel channel) {
        // Every object registered through setAdsListener that calls these interstitial callbacks
        // is reported as INTERSTITIAL, so the listener cannot tell the three sources apart.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialFailed(AdsChannel channel, AdsErrorCode error) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.INTERSTITIAL.getValue(), error.toString());
        }
    }

    @Override
    public void onInterstitialExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.INTERSTITIAL.getValue());
        }
    }

    // =========================
    // Rewarded
    // =========================

    @Override
    public void onRewardedLoaded(AdsChannel channel) {
        // Rewarded lifecycle events map to AdsType.REWARDED's value the same way.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewardedFailed(AdsChannel channel, AdsErrorCode error) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.REWARDED.getValue(), error.toString());
        }
    }

    @Override
    public void onRewardedExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewardedCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewarded(AdsChannel channel, String reward, int amount, boolean unlocked) {
        if (listener != null) {
            // The reward name, amount and unlocked flag are passed on unchanged, with no AdsType
            // value.
            listener.onAdsRewarded(reward, amount, unlocked);
        }
    }

    @Override
    public void onRewardedClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.REWARDED.getValue());
        }
    }

    // =========================
    // Native
    // =========================

    @Override
    public void onNativeLoaded(AdsChannel channel) {
        // Native callbacks map to AdsType.NATIVE's value; a null listener drops them.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeFailed(AdsChannel channel, AdsErrorCode error) {
        if (listener != null) {
            listener.onAdsFailed(AdsType.NATIVE.getValue(), error.toString());
        }
    }

    @Override
    public void onNativeClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeCollapsed(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeExpanded(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.NATIVE.getValue());
        }
    }

    // =========================
    // Splash
    // =========================

    /**
     * 廣告加載完成
     */
    @Override
    public void onSplashLoaded(AdsChannel channel) {
        // Splash events go to the general listener first and then to the splash listener; either
        // one may be null without stopping the other.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashLoaded(channel);
        }
    }

    /**
     * 廣告加載失敗
     */
    @Override
    public void onSplashFailed(AdsChannel channel, AdsErrorCode error) {
        // Both receivers get the same error: the general listener as text, the splash listener as
        // the code itself.
        if (listener != null)
            listener.onAdsFailed(AdsType.SPLASH.getValue(), error.toString());

        if (splashAdsListener != null)
            splashAdsListener.onSplashFailed(channel, error);
    }

    /**
     * 廣告被點擊
     */
    @Override
    public void onSplashClicked(AdsChannel channel) {
        if (listener != null)
            listener.onAdsClicked(AdsType.SPLASH.getValue());

        // The splash listener gets the original channel, while the general listener gets only the
        // SPLASH type value.
        if (splashAdsListener != null) {
            splashAdsListener.onSplashClicked(channel);
        }
    }

    /**
     * 廣告展示結束
     */
    @Override
    public void onSplashCollapsed(AdsChannel channel) {
        if (listener != null)
            listener.onAdsCollapsed(AdsType.SPLASH.getValue());

        // Same order as the other splash callbacks: general listener first, then the splash
        // listener.
        if (splashAdsListener != null) {
            splashAdsListener.onSplashCollapsed(channel);
        }
    }

    /**
     * 廣告剛開始展示
     */
    @Override
    public void onSplashExpanded(AdsChannel channel) {
        if (listener != null)
            listener.onAdsExpanded(AdsType.SPLASH.getValue());

        // Sent when the splash starts showing, after the general listener has been told.
        if (splashAdsListener != null) {
            splashAdsListener.onSplashExpanded(channel);
        }
    }


}
