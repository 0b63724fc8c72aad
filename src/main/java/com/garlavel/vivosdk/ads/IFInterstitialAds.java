/*
 * Wraps the vivo unified interstitial ad in the shared full-screen ad interface, as one static
 * instance made by init. createAds builds the ad object once, taking the unit id from the ads
 * config and falling back to the manifest meta-data. preload rebuilds the object when needed and
 * loads it on the UI thread, and show displays it only after onAdReady has set isLoaded. The SDK
 * callbacks drive the state: onAdShow sets the full-screen flag, while onAdClose and onAdFailed
 * drop the ad object so the next preload builds a fresh one. Each callback forwards its event to
 * the listener with the VIVO channel.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garlavel.IFUtil;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class IFInterstitialAds extends IFFullScreenAds implements UnifiedVivoInterstitialAdListener {
    //Constance
    private static final String TAG = "IFInterstitialAds";
    /**
     * Meta-data key that createAds reads when the config returns an empty id for interstitial_id.
     */
    private static final String INTERSTITIAL_KEY = "vivo_interstitial_id";

    //instance
    protected static IFInterstitialAds instance;

    //event
    protected IFInterstitialAdsListener listener;
    /**
     * Set only by onAdReady and cleared on show, close and failure; show needs it true before it
     * calls showAd.
     */
    private boolean isLoaded = false;

    //others
    protected boolean isDebug = false;
    protected Activity activity;
    protected UnifiedVivoInterstitialAd interstitialAd = null;
    /**
     * Counts consecutive failures with code 4014; onAdReady resets it, and so does any failure
     * that is passed on to the listener.
     */
    private int retryCount = 0;
    private int maxRetryCount = 4;

    protected boolean isAutoShow = false;

    /**
     * Builds the ad object at once but does not load it; loading starts with preload.
     */
    public IFInterstitialAds(Activity activity) {
        super(activity);
        isLoaded = false;
        isDebug = false;
        this.activity = activity;
        createAds();
    }

    /**
     * Only the first call creates the instance; later calls with another activity are ignored and
     * the first activity is kept.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            instance = new IFInterstitialAds(activity);
        }
    }

    public static IFInterstitialAds getInstance() {
        if (instance == null)
            Log.i(TAG, "garlaVelLog Vivo: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        return instance;
    }

    /**
     * Returns at once if an ad object already exists, so repeated preloads reuse it. The callbacks
     * that null interstitialAd make the next call build a new object, looking the id up again.
     */
    protected void createAds() {
        if (interstitialAd != null)
            return;
        String interstitialId = IFAdsConfigManager.getInstance().getAdsId("interstitial_id", AdsChannel.VIVO);
        if(interstitialId.isEmpty())
            interstitialId = IFUtil.getInstance().getMetaData(activity, INTERSTITIAL_KEY);
        final AdParams.Builder builder = new AdParams.Builder(interstitialId);
        interstitialAd = new UnifiedVivoInterstitialAd(activity, builder.build(), this);
    }

    @Override
    public void preload() {
        // Set before the UI-thread task runs, so isAdsLoading reports true at once. It goes back
        // to false if the channel is disabled, or when onAdReady or onAdFailed arrives.
        isAdsLoading = true;
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog Vivo preload Interstitial ads.");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.VIVO, "interstitial_id")) {
                    isAdsLoading = false;
                    return;
                }
                // createAds must run before loadAd because close and failure leave interstitialAd
                // null.
                createAds();
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public boolean isPreloaded() {
        return isLoaded;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    @Override
    public boolean show() {
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog Vivo show Interstitial ads.");
        // An ad already on screen counts as success, and no second one is shown.
        if(isFullscreenAdsShowing)
            return true;

        if (interstitialAd != null && isLoaded) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.showAd();
                }
            });
            return true;
        } else {
            // Not ready: a load starts and false is returned, so show has to be called again after
            // onInterstitialLoaded.
            preload();
            return false;
        }
    }

    @Override
    public void setAutoShow(boolean autoShow) {
        this.isAutoShow = autoShow;
    }

    @Override
    public boolean isAutoShow() {
        return isAutoShow;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setAdsListener(IFInterstitialAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdReady() {
        retryCount = 0;
        isAdsLoading = false;
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog Vivo onInterstitialLoaded.");
        isLoaded = true;
        if (listener != null) {
            listener.onInterstitialLoaded(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdShow() {
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog Vivo onInterstitialShown.");
        isFullscreenAdsShowing = true;
        // Clearing isLoaded here keeps show from showing the same loaded ad a second time.
        isLoaded = false;
        if (listener != null) {
            listener.onInterstitialExpanded(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdClick() {
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog Vivo onInterstitialClicked.");
        if (listener != null) {
            listener.onInterstitialClicked(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdClose() {
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog Vivo onInterstitialClosed.");
        isLoaded = false;
        // The closed ad object is dropped so that the preload below builds and loads a new one.
        interstitialAd = null;
        // The full-screen flag stays set for one second after closing, so a show call in that
        // window returns true without showing anything; Handler() binds to the looper of the
        // calling thread.
        new Handler().postDelayed(new
                                          Runnable() {
                                              public void run() {
                                                  isFullscreenAdsShowing = false;
                                              }
                                          }
                , 1000);

        preload();
        if (listener != null) {
            listener.onInterstitialCollapsed(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        isAdsLoading = false;
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog vivo onInterstitialFailed errorCode = " + vivoAdError.getMsg());
        // Dropped so that the retry or the next preload creates a fresh ad object instead of
        // reloading the failed one.
        interstitialAd = null;
        isLoaded = false;

        // Only code 4014 is retried, up to maxRetryCount (4) times. Failures 1 to 4 each reload
        // silently. The 5th resets the counter and reaches the listener.
        if (vivoAdError.getCode() == 4014) {
            if (retryCount < maxRetryCount) {
                retryCount++;
                preload();
                return;
            }
        }

        retryCount = 0;
        if (listener != null) {
            listener.onInterstitialFailed(AdsChannel.VIVO, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onDestroy() {

    }
}
