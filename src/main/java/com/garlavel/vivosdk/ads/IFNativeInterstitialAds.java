/*
 * Shows a vivo native express ad as an interstitial by placing the SDK's ready view, centered, in
 * a container laid over the activity's content view. Loading starts in the constructor. onAdReady
 * stores the view, which is what isPreloaded checks, and show inflates the container and adds that
 * view to it on the UI thread. onAdClose removes the view and the container and clears the
 * full-screen flag one second later, while the media callbacks only log and track isPlaying.
 * isAdsLoading keeps a second load from starting while one is in flight, and only onAdReady or
 * onAdFailed clears it.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.IFUtil;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.vivosdk.R;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class IFNativeInterstitialAds extends IFFullScreenAds implements UnifiedVivoNativeExpressAdListener, MediaListener {
    private static final String TAG = "IFNativeInterstitialAds";
    private static final String NATIVE_INTERSTITIAL_ID_KEY = "vivo_native_interstitial_id";

    protected IFInterstitialAdsListener listener;
    protected static IFNativeInterstitialAds mInstance;
    protected ViewGroup androidRootView = null;
    /**
     * A new one is inflated by each inflateNativeViews call and cleared in onAdClose; show adds
     * the ad view into it.
     */
    protected ViewGroup containerView = null;

    //interface
    protected Activity context;
    protected boolean isDebug;

    protected boolean autoShow;
    private boolean isLoaded;
    /**
     * Public, and set only by onVideoPlay and onVideoPause.
     */
    public boolean isPlaying = false;


    //data
    protected UnifiedVivoNativeExpressAd nativeAd;
    /**
     * The ready view from the latest onAdReady; while it is non-null isPreloaded returns true, and
     * onAdClose clears it when that same view closes.
     */
    private VivoNativeExpressView nativeAdView;

    /**
     * Starts the first load at once, so a ready view can arrive before the first show.
     */
    public IFNativeInterstitialAds(Activity context) {
        super(context);
        this.context = context;
        this.isDebug = true;
        this.autoShow = false;
        this.isLoaded = false;

        loadNativeAds();
    }

    public static void init(Activity activity) {
        if (mInstance == null) {
            mInstance = new IFNativeInterstitialAds(activity);
        }
    }

    public static IFNativeInterstitialAds getInstance() {
        if (mInstance == null)
            Log.i(TAG, "garlaVelLog: IFNativeInterstitialAds did not initialized, please call 'IFNativeInterstitialAds.init(context)' ");
        return mInstance;
    }

    /**
     * Each call inflates a new container, adds it to the root view and overwrites containerView;
     * onAdClose removes only the current one.
     */
    public void inflateNativeViews() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (androidRootView == null) {
                    androidRootView = context.findViewById(android.R.id.content);
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                containerView = (ViewGroup) inflater.inflate(R.layout.native_interstitial_ad, null);
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // consume clicks so they don't reach the views underneath
                    }
                });
                androidRootView.addView(containerView);
            }
        });
    }

    protected void loadNativeAds() {
        // Returns at once while a load is in flight, so repeated preload or show calls do not
        // start parallel loads.
        if (isAdsLoading)
            return;

        String adId = IFAdsConfigManager.getInstance().getAdsId("native_interstitial_id", AdsChannel.VIVO);
        if(adId.isEmpty()) {
            adId = IFUtil.getInstance().getMetaData(context, NATIVE_INTERSTITIAL_ID_KEY);
        }
        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPolicy(1);
        builder.setNativeExpressWidth(320);
        // Each load builds a new express ad object, and isLoaded stays false until onAdReady.
        nativeAd = new UnifiedVivoNativeExpressAd(context, builder.build(), this);
        isAdsLoading = true;
        this.isLoaded = false;
        nativeAd.loadAd();
    }

    @Override
    public void preload() {
        this.loadNativeAds();
    }

    @Override
    public boolean isPreloaded() {
        return nativeAdView != null;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    @Override
    public boolean isAutoShow() {
        return autoShow;
    }

    @Override
    public boolean show() {
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog show Native Ads.");

        if (isFullscreenAdsShowing)
            return true;

        // No ready view: a load starts and false is returned, so show has to be called again after
        // onInterstitialLoaded.
        if (nativeAdView == null) {
            preload();
            return false;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isFullscreenAdsShowing = true;
                inflateNativeViews();
                // Video events from the shown view come back to this object's MediaListener
                // methods, which keep isPlaying up to date.
                nativeAdView.setMediaListener(IFNativeInterstitialAds.this);
                // The view keeps its own wrapped size and is centered in the container.
                containerView.addView(nativeAdView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
            }
        });
        // True means the display was posted to the UI thread, not that the ad is on screen yet;
        // onAdShow reports that.
        return true;
    }

    public void setAdsListener(IFInterstitialAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Clears the context and the static instance; the ad object and any added views are not
     * released here.
     */
    @Override
    public void onDestroy() {
        this.context = null;
        mInstance = null;
    }

    @Override
    public void onAdReady(VivoNativeExpressView adView) {
        Log.i(TAG, "onAdReady................");
        isAdsLoading = false;
        this.isLoaded = true;
        // A later ready callback replaces the stored view, and show uses the latest one.
        nativeAdView = adView;
        if (listener != null) {
            listener.onInterstitialLoaded(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdClose(VivoNativeExpressView adView) {
        Log.i(TAG, "onAdClose................");
        if (listener != null) {
            // The listener hears about the close before the views are removed below.
            listener.onInterstitialCollapsed(AdsChannel.VIVO);
        }

        // Handler() uses the calling thread's looper; for one second after closing, show returns
        // true without showing anything.
        new Handler().postDelayed(new
                                          Runnable() {
                                              public void run() {
                                                  isFullscreenAdsShowing = false;
                                              }
                                          }
                , 1000);

        // Teardown order: detach the closed view from the container, detach the container from the
        // root, then destroy the view. Nulling nativeAdView makes isPreloaded false, and no reload
        // is started here; a view that arrived while this one showed stays ready.
        if (containerView != null) {
            containerView.removeView(adView);
            androidRootView.removeView(containerView);
            containerView = null;
            adView.destroy();
            if (nativeAdView == adView)
                nativeAdView = null;
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        Log.i(TAG, "onAdFailed................");
        // Only the loading flag is reset. An earlier stored view stays, so isPreloaded can still
        // be true after a failed reload.
        isAdsLoading = false;
        if (listener != null) {
            listener.onInterstitialFailed(AdsChannel.VIVO, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdClick(VivoNativeExpressView adView) {
        Log.i(TAG, "onAdClick................");
        if (listener != null) {
            listener.onInterstitialClicked(AdsChannel.VIVO);
        }
    }

    @Override
    public void onAdShow(VivoNativeExpressView adView) {
        Log.i(TAG, "onAdShow................");
        if (listener != null) {
            listener.onInterstitialExpanded(AdsChannel.VIVO);
        }
    }

    @Override
    public void onVideoStart() {
        Log.i(TAG, "onVideoStart................");
    }

    @Override
    public void onVideoPause() {
        Log.i(TAG, "onVideoPause................");
        isPlaying = false;
    }

    @Override
    public void onVideoPlay() {
        Log.i(TAG, "onVideoPlay................");
        isPlaying = true;
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        // Video errors are only logged; the listener is not notified and the shown view stays in
        // place.
        Log.i(TAG, "onVideoError:" + vivoAdError.getCode() + "  " + vivoAdError.toString());
    }

    @Override
    public void onVideoCompletion() {
        Log.i(TAG, "onVideoCompletion................");
    }

    @Override
    public void onVideoCached() {
        Log.i(TAG, "onVideoCached................");
    }
}
