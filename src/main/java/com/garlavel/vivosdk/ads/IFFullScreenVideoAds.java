/*
 * Wraps the SDK's UnifiedVivoInterstitialAd as a singleton for full-screen video interstitials.
 * The constructor creates the ad object, preload loads it on the UI thread, onAdReady marks it
 * loaded, and show plays it. onAdClose drops the used object and preloads the next one. A failed
 * load discards the object and, for error code 4014, retries up to a fixed count. The inherited
 * isFullscreenAdsShowing flag is set when an ad appears and cleared one second after it closes.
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
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class IFFullScreenVideoAds extends IFFullScreenAds implements UnifiedVivoInterstitialAdListener, MediaListener
{
    private static final String TAG = "IFFullScreenVideoAds";
    private static final String FULLSCREEN_VIDEO_KEY = "vivo_fullscreen_video_id";
    protected static IFFullScreenVideoAds instance;
    protected IFInterstitialAdsListener listener;
    
    protected boolean isDebug = false;
    protected UnifiedVivoInterstitialAd interstitialAd = null;
    protected Activity activity;
    private boolean isLoaded = false;
    
    /**
     * Counts consecutive 4014 retries against maxRetryCount; it is reset on success and when
     * giving up.
     */
    private int retryCount = 0;
    private int maxRetryCount = 4;
    /**
     * Only stored and returned by isAutoShow().
     */
    protected boolean isAutoShow = false;
    
    public IFFullScreenVideoAds(Activity activity)
    {
        super(activity);
        isLoaded = false;
        isDebug = false;
        this.activity = activity;
        createAds();
    }
    
    public static void init(Activity activity)
    {
        if (instance == null)
        {
            instance = new IFFullScreenVideoAds(activity);
        }
    }
    
    public static IFFullScreenVideoAds getInstance()
    {
        if (instance == null)
        {
            Log.i(TAG, "garlaVelLog Qixun: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        }
        return instance;
    }
    
    protected void createAds()
    {
        // This is a no-op while an object exists. onAdFailed and onAdClose null the field, so the
        // next preload builds a fresh object.
        if (interstitialAd != null)
            return;
        
        String adID = IFAdsConfigManager.getInstance().getAdsId("fullscreen_video_id", AdsChannel.VIVO);
        // The config id wins; metadata under FULLSCREEN_VIDEO_KEY is used only when the config id
        // is empty.
        if (adID.isEmpty())
        {
            adID = IFUtil.getInstance().getMetaData(activity, FULLSCREEN_VIDEO_KEY);
        }
        AdParams.Builder builder = new AdParams.Builder(adID);
        interstitialAd = new UnifiedVivoInterstitialAd(activity, builder.build(), this);
        // This instance listens to both ad events and media events.
        interstitialAd.setMediaListener(this);
    }
    
    @Override
    public void preload()
    {
        // Set before posting, so isAdsLoading() is true immediately. It is cleared only by a
        // disabled config, onAdReady or onAdFailed.
        isAdsLoading = true;
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog Qixun preload Interstitial ads.");
        }
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.VIVO, "fullscreen_video_id"))
                {
                    isAdsLoading = false;
                    return;
                }
                // createAds runs first because the field may have been nulled by a close or a
                // failure.
                createAds();
                interstitialAd.loadVideoAd();
            }
        });
    }
    
    @Override
    public boolean isPreloaded()
    {
        return isLoaded;
    }
    
    @Override
    public boolean isAdsLoading()
    {
        return isAdsLoading;
    }
    
    @Override
    public boolean show()
    {
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog Qixun show Interstitial ads.");
        }
        
        // While an ad is on screen, or within one second after it closes, this reports success
        // without showing anything.
        if (isFullscreenAdsShowing)
        {
            return true;
        }
        // true means playback was requested, not that it appeared. With no loaded ad, a load
        // starts and false is returned, so the caller can try again later.
        if (interstitialAd != null && isLoaded)
        {
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    interstitialAd.showVideoAd(activity);
                }
            });
            return true;
        }
        else
        {
            preload();
            return false;
        }
    }
    
    @Override
    public void setAutoShow(boolean isAutoShow)
    {
        this.isAutoShow = isAutoShow;
    }
    
    @Override
    public boolean isAutoShow()
    {
        return this.isAutoShow;
    }
    
    public void setDebugMode(boolean value)
    {
        isDebug = value;
    }
    
    public void setAdsListener(IFInterstitialAdsListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onDestroy()
    {
    }
    
    // 广告准备完毕
    @Override
    public void onAdReady()
    {
        retryCount = 0;
        isAdsLoading = false;
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog Qixun onInterstitialLoaded.");
        }
        isLoaded = true;
        if (listener != null)
        {
            listener.onInterstitialLoaded(AdsChannel.VIVO);
        }
    }
    
    // 展示成功
    @Override
    public void onAdShow()
    {
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog Qixun onInterstitialShown.");
        }
        isFullscreenAdsShowing = true;
        // The loaded ad is consumed once shown, so a repeated show() cannot replay it and will
        // preload instead.
        isLoaded = false;
        if (listener != null)
        {
            listener.onInterstitialExpanded(AdsChannel.VIVO);
        }
    }
    
    // 广告加载失败，错误码 4014 时重试
    @Override
    public void onAdFailed(VivoAdError adError)
    {
        isAdsLoading = false;
        if (isDebug)
        {
            Log.i(getClass().getName(),
                    "garlaVelLog vivo onInterstitialFailed errorCode = " + adError.getMsg());
        }
        // The failed object is discarded so that preload's createAds builds a new one for the
        // retry.
        interstitialAd = null;
        isLoaded = false;
        // retryCount runs 0 to 3 here, so code 4014 gets at most 4 retries, 5 load attempts in
        // all; the counter resets on success or when giving up.
        if (adError.getCode() == 4014 && retryCount < maxRetryCount)
        {
            retryCount++;
            // The retry runs at once, with no delay, through the normal preload path.
            preload();
            return;
        }
        retryCount = 0;
        if (listener != null)
        {
            listener.onInterstitialFailed(AdsChannel.VIVO, AdsErrorCode.UNSPECIFIED);
        }
    }
    
    /**
     * These MediaListener callbacks are left empty; state is tracked only through the ad-level
     * callbacks.
     */
    @Override
    public void onVideoStart()
    {
    
    }
    
    // 点击广告
    @Override
    public void onAdClick()
    {
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog Qixun onInterstitialClicked.");
        }
        if (listener != null)
        {
            listener.onInterstitialClicked(AdsChannel.VIVO);
        }
    }
    
    // 广告关闭
    @Override
    public void onAdClose()
    {
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog Qixun onInterstitialClosed.");
        }
        isLoaded = false;
        interstitialAd = null;
        // new Handler() uses the calling thread's Looper. The flag stays true for 1000 ms after
        // close, so show() calls in that window return true without playing.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                isFullscreenAdsShowing = false;
            }
        }, 1000);
        
        // The next ad starts loading right away, so a later show() can find it ready.
        preload();
        if (listener != null)
        {
            listener.onInterstitialCollapsed(AdsChannel.VIVO);
        }
    }
    
    @Override
    public void onVideoCached()
    {
    
    }
    
    @Override
    public void onVideoCompletion()
    {
    
    }
    
    @Override
    public void onVideoError(VivoAdError error)
    {
    
    }
    
    @Override
    public void onVideoPause()
    {
    
    }
    
    @Override
    public void onVideoPlay()
    {
    
    }
}
