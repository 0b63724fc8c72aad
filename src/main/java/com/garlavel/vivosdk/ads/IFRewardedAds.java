/*
 * Wraps vivo's unified reward video ad as one process-wide instance that init creates and binds to
 * an activity. loadRewardAd requests an ad, and the SDK reports back through this class's listener
 * methods. Two flags drive the flow: the inherited isAdsLoading and isRewardLoaded. show plays
 * only an ad that has already loaded; otherwise it starts a load and returns false. The inherited
 * isFullscreenAdsShowing flag is set when the video starts and cleared one second after close,
 * reward or video error. Each callback is forwarded to the IFRewardedAdsListener without a null
 * check, so setAdsListener must run before any load.
 */
package com.garlavel.vivosdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.garlavel.IFUtil;
import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class IFRewardedAds extends IFFullScreenAds implements UnifiedVivoRewardVideoAdListener, MediaListener {
        /**
         * Meta-data key passed to IFUtil.getMetaData when the config manager has no vivo slot id.
         */
        private static final String REWARD_ID_KEY = "vivo_reward_id";

    protected static IFRewardedAds mInstance;

    protected Activity context;
    protected IFRewardedAdsListener listener;

    protected boolean isDebug = false;



    private UnifiedVivoRewardVideoAd rewardAds = null;
    /**
     * True from onAdReady until the runnable posted by show calls showAd, and it blocks new loads
     * meanwhile.
     */
    private boolean isRewardLoaded = false;

    protected IFRewardedAds(Activity activity) {
        super(activity);
        // Runs once per instance and applies hardware acceleration to the host activity's window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * Only the first call creates the instance; later calls with another activity are ignored
     * until onDestroy clears mInstance.
     */
    public static void init(Activity context){
        if(mInstance == null){
            mInstance = new IFRewardedAds(context);
            mInstance.context = context;
        }
    }

    /**
     * Logs and returns null when init has not run, so callers must check the result.
     */
    public static IFRewardedAds getInstance(){
        if(mInstance == null){
            Log.i("PPRewardAds", "garlaVelLog: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        }
        return mInstance;
    }

    /**
     * Only one load runs at a time, and a loaded ad is kept until it is shown. isAdsLoading is
     * cleared only by onAdReady or onAdFailed. Each load replaces rewardAds.
     */
    public void loadRewardAd() {

        if (isAdsLoading || isRewardLoaded) {
            return;
        }
        isAdsLoading = true;
        // The config id wins, and an empty id falls back to manifest-style meta-data.
        String slotId = IFAdsConfigManager.getInstance().getAdsId("reward_id", AdsChannel.VIVO);
        if (slotId.isEmpty()) {
            slotId = IFUtil.getInstance().getMetaData(this.activity, REWARD_ID_KEY);
        }
        AdParams.Builder builder = new AdParams.Builder(slotId);
        // Uses the activity stored by init, and this class itself receives both load and media
        // callbacks.
        rewardAds = new UnifiedVivoRewardVideoAd(context, builder.build(), this);
        rewardAds.setMediaListener(this);
        rewardAds.loadAd();
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    public void preload(){
        loadRewardAd();
    }

    @Override
    public boolean show(){

        // The config switch is checked first, so a disabled channel returns false without starting
        // a load.
        if(!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.VIVO, "reward_id")){
            return  false;
        }

        if(isDebug){
            Log.i(getClass().getName(), "garlaVelLog show Rewarded ads.");
        }

        // Returns true while another full-screen ad is up, even though nothing is shown.
        if(isFullscreenAdsShowing){ // if other full screen ads is showing, do nothing;
            return true;
        }
        if (isRewardLoaded) {
            // The flag is cleared inside the posted runnable, so isPreloaded stays true until the
            // UI thread runs it.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardAds.showAd(context);
                    isRewardLoaded = false;
                }
            });
            return true;
        }else{
            // A load already in progress makes this call return at once; either way the caller
            // gets a toast and false.
            this.loadRewardAd();
        }

        Toast.makeText(context, "本地没有广告", Toast.LENGTH_SHORT).show();
        return false;
    }

    public boolean isPreloaded(){

        return isRewardLoaded;
    }

    public void setDebugMode(boolean isDebug){
        this.isDebug = isDebug;
    }

    @Override
    public void setAutoShow(boolean autoShow) {}

    @Override
    public boolean isAutoShow() {
        return false;
    }

    public void setAdsListener(IFRewardedAdsListener listener){
        this.listener = listener;
    }

    public void onDestroy(){
        mInstance = null;
    }

    /**
     * The flag is set before the callback, so the listener may show the ad from onRewardedLoaded.
     */
    @Override
    public void onAdReady() {
        isAdsLoading = false;
        isRewardLoaded = true;
        listener.onRewardedLoaded(AdsChannel.VIVO);
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        isAdsLoading = false;
        listener.onRewardedFailed(AdsChannel.VIVO, AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
    }

    @Override
    public void onAdClick() {
        listener.onRewardedClicked(AdsChannel.VIVO);
    }

    @Override
    public void onAdShow() {
        listener.onRewardedExpanded(AdsChannel.VIVO);

    }

    @Override
    public void onAdClose() {
        // Clearing the flag after a 1000 ms delay means a show call within that second still
        // returns true without showing; the Handler uses the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 1000);
        // On close, the reward is reported with a final argument of true, then the collapse, then
        // a new load so the next ad is ready.
        listener.onRewarded(AdsChannel.VIVO,"",0,true);
        listener.onRewardedCollapsed(AdsChannel.VIVO);
        loadRewardAd();
    }

    @Override
    public void onRewardVerify() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 1000);
        // The verified reward is reported with a final argument of false, in contrast to the true
        // passed from onAdClose.
        listener.onRewarded(AdsChannel.VIVO,"",0,false);
    }

    @Override
    public void onVideoStart() {
        // This is the only place the shared flag becomes true, and show reads it.
        isFullscreenAdsShowing = true;
        Toast.makeText(activity, "观看完整视频即可获得奖励。", Toast.LENGTH_LONG).show();
        listener.onRewardedExpanded(AdsChannel.VIVO);


    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoCompletion() {
        Log.d("IFRewardAds", "onVideoCompletion");
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 1000);
        // The reload starts before the failure is reported, so the listener may already see
        // isAdsLoading as true.
        loadRewardAd();
        listener.onRewardedFailed(AdsChannel.VIVO, AdsErrorCode.VIDEO_NOT_AVAILABLE);

    }

    @Override
    public void onVideoCached() {

    }
}
