/*
 * Wraps the SDK's UnifiedVivoBannerAd as a process-wide singleton that loads a banner, receives
 * its view through the listener callbacks, and attaches it to the activity's content container.
 * show() starts a load when there is no view yet and sets showAdIfLoaded; onAdReady then stores
 * the view and calls show() again, which adds it on the UI thread. The fields bannerAd,
 * bannerAdView, isLoaded and the inherited isAdsLoading are shared between the public calls and
 * the SDK callbacks. onAdClose and remove destroy the ad object, so the next show() loads a fresh
 * one. init must run before getInstance.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.IFUtil;
import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.view.IFAdsBase;
import com.garlavel.config.IFAdsConfigManager;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class IFBannerAds extends IFAdsBase implements UnifiedVivoBannerAdListener
{
    private static final String TAG = "PPBannerAds";
    private static final String BANNER_ID_KEY = "vivo_banner_id";
    protected IFBannerAdsListener listener;
    /**
     * Set by init and cleared by onDestroy; until init runs, getInstance returns null.
     */
    protected static IFBannerAds mInstance;
    /**
     * Set when show() had to start a load, so that onAdReady shows the banner as soon as it
     * arrives.
     */
    private boolean showAdIfLoaded = false;
    
    /**
     * Position codes accepted by setLayout; any other int leaves the current gravity unchanged.
     */
    public static final class LAYOUT_TYPE
    {
        public static final int kLayoutTopLeft = 0xA0;
        public static final int kLayoutTopCenter = 0xA1;
        public static final int kLayoutTopRight = 0xA2;
        public static final int kLayoutCenterLeft = 0xA3;
        public static final int kLayoutCenter = 0xA4;
        public static final int kLayoutCenterRight = 0xA5;
        public static final int kLayoutBottomLeft = 0xA6;
        public static final int kLayoutBottomCenter = 0xA7;
        public static final int kLayoutBottomRight = 0xA8;
    }
    
    protected View bannerAdView = null;
    
    protected FrameLayout.LayoutParams bannerAdViewLayoutParams;
    
    protected ViewGroup adViewContainer;
    protected Activity context;
    protected boolean autoShow;
    protected boolean isDebug;
    private boolean isLoaded;
    
    protected UnifiedVivoBannerAd bannerAd;
    
    public IFBannerAds(Activity context)
    {
        this.context = context;
        isDebug = true;
        autoShow = false;
        isLoaded = false;
        // The banner is added to the activity's content root, on top of the app's own views,
        // rather than to a layout the app provides.
        adViewContainer = context.findViewById(android.R.id.content);
    }
    
    public static void init(Activity context)
    {
        // Later calls keep the first instance and ignore their activity argument.
        if (mInstance == null)
        {
            mInstance = new IFBannerAds(context);
        }
    }
    
    public static IFBannerAds getInstance()
    {
        if (mInstance == null)
        {
            Log.i(TAG, "garlaVelLog: banner ads did not initialized, please call 'PPBannerAds.init(context)' ");
        }
        return mInstance;
    }
    
    protected void loadBannerAd()
    {
        // When config disables the banner, the loading flag is cleared, so show() is not blocked
        // waiting for a load that never starts.
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.VIVO, "banner_id"))
        {
            isAdsLoading = false;
            return;
        }
        
        String adId = IFAdsConfigManager.getInstance().getAdsId("banner_id", AdsChannel.VIVO);
        // The config id wins; the manifest-style metadata under BANNER_ID_KEY is used only when
        // the config returns an empty string.
        if (adId.isEmpty())
        {
            adId = IFUtil.getInstance().getMetaData(context, BANNER_ID_KEY);
        }
        
        Log.i(TAG, "garlaVelLog: banner int banner id =  " + adId);
        
        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setRefreshIntervalSeconds(30);
        // Set before the SDK call so show() sees a load in flight and does not start a second one.
        isAdsLoading = true;
        // A new SDK object is built on every load, with this class as its listener; the result
        // arrives later in onAdReady or onAdFailed.
        bannerAd = new UnifiedVivoBannerAd(context, builder.build(), this);
        bannerAd.loadAd();
    }
    
    @Override
    public void preload()
    {
        // The flags are set on the caller's thread before the load is posted, so isAdsLoading()
        // reports true at once.
        isLoaded = false;
        isAdsLoading = true;
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loadBannerAd();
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
    
    public void show()
    {
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog show Banner Ads");
        }
        // While a load is in flight this returns without setting showAdIfLoaded. A load started by
        // preload() is therefore not shown when it finishes; call show() again after
        // onBannerLoaded.
        if (isAdsLoading)
        {
            return;
        }
        
        if (bannerAd == null || bannerAdView == null)
        {
            // The load runs on the calling thread here, unlike preload, which posts it to the UI
            // thread.
            loadBannerAd();
            showAdIfLoaded = true;
            return;
        }
        
        showAdIfLoaded = false;
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // If the view has no parent, this is its first display. If it already has one, it
                // was only hidden by setVisible(false) and just needs to be made visible again.
                if (bannerAdView.getParent() == null)
                {
                    // We are already on the UI thread, so setLayout's runOnUiThread runs at once
                    // and the params are set before addView. The first display therefore always
                    // uses bottom-centre, replacing any earlier setLayout choice.
                    setLayout(LAYOUT_TYPE.kLayoutBottomCenter);
                    adViewContainer.addView(bannerAdView);
                    Log.i(getClass().getName(), "garlaVelLog show Banner-->");
                }
                else
                {
                    bannerAdView.setVisibility(View.VISIBLE);
                }
            }
        });
        
    }
    
    public void setVisible(final boolean isVisible)
    {
        // With no ad object, showing falls back to show(), which starts a load; hiding has nothing
        // to act on.
        if (bannerAd == null)
        {
            if (isVisible)
            {
                show();
            }
            return;
        }
        
        if (isDebug)
        {
            Log.i(getClass().getName(),
                    "garlaVelLog set Banner Ads visible \"visibiliy\" : " + isVisible);
        }
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (bannerAdView == null)
                {
                    return;
                }
                if (isVisible)
                {
                    bannerAdView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // INVISIBLE keeps the view attached, so a later show() takes the
                    // already-attached branch and only flips visibility.
                    bannerAdView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    
    public void setLayout(int positionId)
    {
        // Created lazily with WRAP_CONTENT on both axes and BOTTOM gravity; the switch below
        // overwrites the gravity for known codes.
        if (bannerAdViewLayoutParams == null)
        {
            bannerAdViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
        }
        
        switch (positionId)
        {
            case LAYOUT_TYPE.kLayoutTopLeft:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case LAYOUT_TYPE.kLayoutTopCenter:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case LAYOUT_TYPE.kLayoutTopRight:
                bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case LAYOUT_TYPE.kLayoutCenterLeft:
                bannerAdViewLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case LAYOUT_TYPE.kLayoutCenter:
                bannerAdViewLayoutParams.gravity = Gravity.CENTER;
                break;
            case LAYOUT_TYPE.kLayoutCenterRight:
                bannerAdViewLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case LAYOUT_TYPE.kLayoutBottomLeft:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case LAYOUT_TYPE.kLayoutBottomCenter:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case LAYOUT_TYPE.kLayoutBottomRight:
                bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                break;
        }
        context.runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // With no view yet, the params are kept but not applied here.
                if (bannerAdView != null)
                {
                    bannerAdView.setLayoutParams(bannerAdViewLayoutParams);
                }
                
            }
        });
        
    }
    
    public void setAdsListener(IFBannerAdsListener listener)
    {
        this.listener = listener;
    }
    
    public void setAutoShow(boolean value)
    {
        autoShow = value;
    }
    
    public void setDebugMode(boolean value)
    {
        isDebug = value;
    }
    
    public void remove()
    {
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog remove Banner Ads.");
        }
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (bannerAdView != null)
                {
                    // Teardown happens only when the view is attached. A loaded view that was
                    // never shown keeps its ad object.
                    if (bannerAdView.getParent() != null)
                    {
                        adViewContainer.removeView(bannerAdView);
                        if (bannerAd != null)
                        {
                            bannerAd.destroy();
                            bannerAd = null;
                            bannerAdView = null;
                        }
                    }
                }
            }
        });
        
        // The collapse callback fires whether or not a banner was actually attached or removed.
        if (listener != null)
        {
            listener.onBannerCollapsed(AdsChannel.VIVO);
        }
    }
    
    public void onDestroy()
    {
        remove();
        context = null;
        adViewContainer = null;
        bannerAdViewLayoutParams = null;
        // Clearing the singleton lets a later init create a new instance for a new activity.
        mInstance = null;
        bannerAdView = null;
        if (bannerAd != null)
        {
            bannerAd.destroy();
        }
        bannerAd = null;
    }
    
    /**
     * 广告关闭时的回调
     */
    @Override
    public void onAdClose()
    {
        // The closed view leaves the screen, so the next show() loads and adds a new one.
        if (bannerAd != null)
        {
            // Like remove(), this leaves showAdIfLoaded and isLoaded as they are.
            adViewContainer.removeView(bannerAdView);
            bannerAdView = null;
            bannerAd.destroy();
            bannerAd = null;
        }
    }
    
    /**
     * 广告展示的回调
     */
    @Override
    public void onAdShow()
    {
        if (listener != null)
        {
            listener.onBannerExpanded(AdsChannel.VIVO);
        }
        
    }
    
    /**
     * 广告加载失败的回调
     *
     * @param e
     */
    @Override
    public void onAdFailed(VivoAdError e)
    {
        // The loading flag is cleared so the next show() can start a new load.
        isAdsLoading = false;
        isLoaded = false;
        if (isDebug)
        {
            Log.i(getClass().getName(),
                    "garlaVelLog fail to load Banner Ads.  errorCode: " + e.getMsg());
        }
        if (listener != null)
        {
            // Every SDK error is reported to the listener as SERVER_ERROR; the SDK message is only
            // logged.
            listener.onBannerFailed(AdsChannel.VIVO, AdsErrorCode.SERVER_ERROR);
        }
    }
    
    /*
     * 返回广告View，广告准备完成
     * view：广告View，需要应用自行将view放在app的view层级中，否则无法显示
     */
    @Override
    public void onAdReady(View view)
    {
        // This must be cleared before show() below, because show() returns early while
        // isAdsLoading is true.
        isAdsLoading = false;
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog  Banner Ads is ready ");
        }
        
        bannerAdView = view;
        isLoaded = true;
        if (listener != null)
        {
            listener.onBannerLoaded(AdsChannel.VIVO);
        }
        
        // showAdIfLoaded is true only when show() started this load; the second show() call takes
        // the branch that adds the view.
        if (showAdIfLoaded)
        {
            show();
        }
    }
    
    /**
     * 广告点击的回调
     */
    @Override
    public void onAdClick()
    {
        if (isDebug)
        {
            Log.i(getClass().getName(), "garlaVelLog  on Banner Ads Clicked ");
        }
        if (listener != null)
        {
            listener.onBannerClicked(AdsChannel.VIVO);
        }
    }
}
