/*
 * Loads a vivo native ad and draws its images into a layout added to the activity's content view.
 * The constructor starts loading at once through loadNativeAds, and onADLoaded keeps only the
 * first response of the returned list in adItem. showAd then inflates the layout and has Glide
 * load the response's icon and main image into it. The static instance comes from init, and the
 * remaining SDK callbacks only forward shown, failed and clicked events to the listener with the
 * VIVO channel. preload only clears isLoaded and isPreloaded always returns true, so these methods
 * do not report load state.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.garlavel.IFUtil;
import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.view.IFAdsBase;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.vivosdk.R;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

public class IFNativeAds extends IFAdsBase implements NativeAdListener {
    private static final String TAG = "NativeAds";
    private static final String NATIVE_ID_KEY = "vivo_native_id";

    protected static IFNativeAds mInstance;

    //interface
    protected AQuery mAQuery;
    protected Activity context;
    protected boolean isDebug;
    protected boolean autoShow;
    /**
     * Cleared by the constructor and by preload; nothing in this class sets it to true.
     */
    private boolean isLoaded;

    //data
    protected VivoNativeAd nativeAd;
    /**
     * First response of the latest successful load; showAd draws nothing while it is null.
     */
    private NativeResponse adItem;

    protected ViewGroup androidRootView = null;
    protected IFNativeAdsListener listener;

    /**
     * Set by inflateNativeViews to the app_layout view of the newest inflated layout; showAd fills
     * this view.
     */
    private View mAppDownloadAdView;
    private View mWebSiteAdView;


    public IFNativeAds(Activity context) {
        this.context = context;
        // Debug logging starts enabled; setDebugMode changes it.
        this.isDebug = true;
        this.autoShow = false;
        this.isLoaded = false;

        loadNativeAds();
    }

    /**
     * Only the first call creates the instance, which also starts the first load; onDestroy clears
     * it, so a later init builds a new one.
     */
    public static void init(Activity activity) {
        if (mInstance == null) {
            mInstance = new IFNativeAds(activity);
        }
    }

    public static IFNativeAds getInstance() {
        if (mInstance == null)
            Log.i(TAG, "garlaVelLog: banner ads did not initialized, please call 'PPBannerAds.init(context)' ");
        return mInstance;
    }

    public void inflateNativeViews() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The root view is looked up once and cached. Each call replaces the layout that the
                // last one added.
                if (androidRootView == null) {
                    androidRootView = context.findViewById(android.R.id.content);
                }
                View adLayout = LayoutInflater.from(context).inflate(R.layout.activity_native_ad, null);
                androidRootView.removeView(mAppDownloadAdView);
                androidRootView.addView(adLayout);
                mAppDownloadAdView = adLayout.findViewById(R.id.app_layout);
            }
        });
    }

    /**
     * The id comes from the ads config under native_id, or from the manifest meta-data when that
     * is empty. Each call builds a new VivoNativeAd with this object as its listener and starts
     * loading at once.
     */
    protected void loadNativeAds() {
        String adId = IFAdsConfigManager.getInstance().getAdsId("native_id", AdsChannel.VIVO);
        if(adId.isEmpty()) {
            adId = IFUtil.getInstance().getMetaData(context, NATIVE_ID_KEY);
        }
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adId);
        nativeAd = new VivoNativeAd(context, builder.build(), this);
        nativeAd.loadAd();
    }

    @Override
    public void preload() {
        this.isLoaded = false;
    }

    @Override
    public boolean isPreloaded() {
        return true;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    public void showAd() {
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog show Native Ads.");
        if (adItem != null) {
            inflateNativeViews();
            mAppDownloadAdView.setVisibility(View.VISIBLE);
            ImageView iconView = mAppDownloadAdView.findViewById(R.id.app_icon_view);
            // Glide fetches the images asynchronously. The icon is loaded into its view and then
            // hidden, so only the main image in app_bg is visible.
            Glide.with(context).load(adItem.getIconUrl()).into(iconView);
            iconView.setVisibility(View.GONE);
            final ImageView bg = mAppDownloadAdView.findViewById(R.id.app_bg);
            Glide.with(context).load(adItem.getImgUrl()).into(bg);
        }
    }

    @Override
    public void onAdShow(NativeResponse nativeResponse) {
        if (listener != null)
            listener.onNativeExpanded(AdsChannel.VIVO);
    }

    public void setAdsListener(IFNativeAdsListener listener) {
        this.listener = listener;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void remove() {
        if (isDebug)
            Log.i(this.getClass().getName(), "garlaVelLog remove Native Ads.");
    }

    /**
     * Clears the context and the static instance so the next init starts over; the VivoNativeAd
     * and the views are not touched here.
     */
    public void onDestroy() {
        this.remove();
        this.context = null;
        mInstance = null;
    }


    @Override
    public void onADLoaded(List<NativeResponse> adList) {
        // A null or empty list keeps the previous adItem and does not notify the listener.
        if (adList != null && adList.size() > 0) {
            adItem = adList.get(0);
            Log.i(TAG, "原生广告加载成功");
            if (listener != null)
                listener.onNativeLoaded(AdsChannel.VIVO);
        } else {
            Log.i(TAG, "返回广告列表为空");
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(TAG, "onNoAD: 广告加载失败" + error);
        // Every load failure reaches the listener as SERVER_ERROR, whatever error the SDK gives.
        if (listener != null)
            listener.onNativeFailed(AdsChannel.VIVO, AdsErrorCode.SERVER_ERROR);
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        Log.i(TAG, "onNoAD: 广告点击");
        if (listener != null)
            listener.onNativeClicked(AdsChannel.VIVO);
    }
}
