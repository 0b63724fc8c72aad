/*
 * Tests IFVivoAdsManager under Robolectric, first one ads job at a time and then the rules and
 * error paths behind them. reset clears the manager and every format singleton, clears the ads
 * config, and uses reflection to clear the shared full-screen-showing flag, so tests do not affect
 * one another. The start helper sets a config, initialises the SDK on the application, drains the
 * looper and only then attaches a fresh activity. Recorder turns every init, ad and splash
 * callback into a "name:type" string in events; type 0 is the banner, 1 the interstitial formats,
 * 2 rewarded and 4 native.
 */
package com.garlavel.vivosdk.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.ads.view.IFSplashActivityBase;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.vivosdk.R;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ads jobs through IFVivoAdsManager as a game joins it, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class IFVivoAdsManagerTest {
    /**
     * Callbacks are recorded in arrival order, so tests can assert on order as well as on content.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * A single object serves as the init, ads and splash listener.
     */
    private final Recorder rec = new Recorder();
    private final Application app = RuntimeEnvironment.getApplication();
    private IFVivoAdsManager mgr;
    private Activity activity;

    /**
     * Empty subclass that Robolectric builds as the splash activity.
     */
    public static class Splash extends IFSplashActivityBase {
    }

    @Before
    public void reset() throws Exception {
        IFVivoAdsManager.instance = null;
        IFBannerAds.mInstance = null;
        IFInterstitialAds.instance = null;
        IFFullScreenVideoAds.instance = null;
        IFRewardedAds.mInstance = null;
        IFNativeAds.mInstance = null;
        IFNativeInterstitialAds.mInstance = null;
        IFSplashAds.mInstance = null;
        // With no config, ad unit IDs come from the manifest meta-data.
        IFAdsConfigManager.getInstance().setConfig(null);
        // The flag is private and static, so it is reset through reflection; a full-screen ad left
        // open by one test would otherwise block shows in the next.
        Field showing = IFFullScreenAds.class.getDeclaredField("isFullscreenAdsShowing");
        showing.setAccessible(true);
        showing.set(null, false);
        mgr = IFVivoAdsManager.getInstance();
    }

    // --- one test per job ---

    @Test
    public void initAdsSdkStartsVivoAndReportsOnce() {
        mgr.initAdsSDK(app, rec);
        // Activation happens in posted work, so the manager is still inactive until the looper
        // drains.
        assertFalse(mgr.isActivated());
        idle();
        assertTrue(mgr.isActivated());
        // The completion message is empty on success and is reported exactly once.
        assertEquals(Arrays.asList("init:"), events);
    }

    @Test
    public void initIfAdsPreloadsEveryFormatAndReportsEachLoad() {
        start(null);
        // Type 1 loads three times because three interstitial formats share that type.
        assertEquals("[init:, loaded:4, loaded:1, loaded:0, loaded:1, loaded:1, loaded:2]", events.toString());
        for (int type = 0; type <= 4; type++)
            assertTrue(mgr.isAdsLoaded(type));
        // An unknown type counts as not loaded and raises no error.
        assertFalse(mgr.isAdsLoaded(99));
        mgr.preload(0);
        // preload marks the format as loading at once; the flag clears when the posted load
        // completes.
        assertTrue(mgr.isAdsLoading(0));
        idle();
        assertFalse(mgr.isAdsLoading(0));
        assertEquals("loaded:0", events.get(events.size() - 1));
    }

    @Test
    public void bannerShowsAtBottomCentreMovesHidesAndGoes() {
        start(null);
        mgr.showBannerAds();
        idle();
        View banner = IFBannerAds.getInstance().bannerAdView;
        assertSame(content(), banner.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner));
        banner.performClick();
        // Moving and hiding the banner take effect at once, without draining the looper.
        mgr.setLayout(IFBannerAds.LAYOUT_TYPE.kLayoutTopRight);
        assertEquals(Gravity.TOP | Gravity.RIGHT, gravity(banner));
        mgr.setBannerAdsVisibility(false);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        mgr.setBannerAdsVisibility(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        mgr.removeBannerAds();
        idle();
        assertNull(banner.getParent());
        assertTrue(events.containsAll(Arrays.asList("expanded:0", "clicked:0", "collapsed:0")));
    }

    @Test
    public void interstitialShowsNativeFirstThenVideoAndCloseLoadsTheNext() {
        start(null);
        events.clear();
        // The first interstitial shown is the native overlay, added to the activity's content
        // view; closing it removes it and reports type 1 collapsed.
        mgr.showInterstitialAds();
        idle();
        ViewGroup overlay = IFNativeInterstitialAds.getInstance().containerView;
        assertSame(content(), overlay.getParent());
        tap(overlay, "Close");
        assertNull(overlay.getParent());
        assertEquals("[expanded:1, collapsed:1]", events.toString());
        // Waits out the one-second gap that must pass after a close before the next interstitial
        // may show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mgr.showInterstitialAds();
        idle();
        // The full-screen video is the one used up, while the plain interstitial stays preloaded,
        // so video comes before plain.
        assertFalse(IFFullScreenVideoAds.getInstance().isPreloaded());
        assertTrue(IFInterstitialAds.getInstance().isPreloaded());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        assertTrue(events.containsAll(Arrays.asList("expanded:1", "collapsed:1", "loaded:1")));
        // Closing the video triggers a new load, so it is preloaded again.
        assertTrue(IFFullScreenVideoAds.getInstance().isPreloaded());
    }

    @Test
    public void rewardedShowsLoadedVideoAndRewards() {
        start(null);
        events.clear();
        // Returns true only because start preloaded a rewarded video.
        assertTrue(mgr.showRewardedAds());
        idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        assertTrue(events.containsAll(Arrays.asList("expanded:2", "rewarded:true", "collapsed:2")));
    }

    @Test
    public void rewardedWithNoneLoadedAnswersFalseAndStartsALoad() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initIFAds runs before the SDK is started, and here nothing is preloaded.
        mgr.initIFAds(activity, rec);
        mgr.initAdsSDK(app, rec);
        idle();
        assertFalse(mgr.showRewardedAds());
        assertTrue(mgr.isAdsLoading(2));
        idle();
        assertTrue(mgr.isRewardAdsAvailable());
        // Preloading a rewarded ad that is already loaded does not load it again, so loaded:2
        // appears only once.
        mgr.preload(2);
        idle();
        assertEquals(1, events.stream().filter("loaded:2"::equals).count());
    }

    @Test
    public void rewardedCanBeShownFromItsLoadedCallback() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing from inside onAdsLoaded succeeds, so the loaded state is set before the listener
        // is called.
        mgr.initIFAds(activity, new Recorder() {
            @Override
            public void onAdsLoaded(int type) {
                if (type == 2)
                    events.add("shown:" + mgr.showRewardedAds());
            }
        });
        mgr.initAdsSDK(app, rec);
        idle();
        mgr.preload(2);
        idle();
        assertTrue(events.contains("shown:true"));
        assertFalse(events.contains("shown:false"));
    }

    @Test
    public void showNativePutsTheLayoutWithIconAndImage() throws Exception {
        start(null);
        mgr.show(4);
        // A second native show does not add a second layout.
        mgr.show(4);
        idle();
        assertEquals(1, content().getChildCount());
        View layout = content().findViewById(R.id.app_layout);
        ImageView icon = layout.findViewById(R.id.app_icon_view);
        ImageView image = layout.findViewById(R.id.app_bg);
        // The icon and image arrive from another thread, so this polls up to 100 times at 20 ms,
        // about two seconds.
        for (int i = 0; i < 100 && (icon.getDrawable() == null || image.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(icon.getDrawable());
        assertNotNull(image.getDrawable());
    }

    @Test
    public void splashShowsInContainerAndSkipTakesItAway() {
        IFSplashActivityBase splash = startSplash(null);
        ViewGroup box = splash.getmSplasContainer();
        assertEquals(1, box.getChildCount());
        tap(box, "Skip");
        assertEquals(0, box.getChildCount());
        assertEquals("[init:, splashLoaded, splashExpanded, splashCollapsed]", events.toString());
    }

    @Test
    public void touchKeepsTheRawPositionOfTheLastRelease() {
        // Only ACTION_UP records the raw position, so the later ACTION_DOWN at (5, 6) leaves (120,
        // 340).
        mgr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 340, 0));
        mgr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
        assertEquals(120, mgr.getmRawX());
        assertEquals(340, mgr.getmRawY());
    }

    @Test
    public void setAdsActiveGatesShowsPreloadsAndDebugMode() {
        start(null);
        mgr.showBannerAds();
        idle();
        // While inactive, the banner is hidden, debug mode stays on even when set false, shows and
        // preloads are ignored, and no rewarded ad is offered.
        mgr.setAdsActive(false);
        assertEquals(View.INVISIBLE, IFBannerAds.getInstance().bannerAdView.getVisibility());
        mgr.setDebugMode(false);
        assertTrue(IFBannerAds.getInstance().isDebug);
        mgr.show(1);
        mgr.preload(0);
        assertNull(IFNativeInterstitialAds.getInstance().containerView);
        assertFalse(IFBannerAds.getInstance().isAdsLoading());
        assertFalse(mgr.isAdsLoaded(1) || mgr.showRewardedAds());
        mgr.setAdsActive(true);
        // Once active again, setDebugMode(false) takes effect and shows work.
        mgr.setDebugMode(false);
        assertFalse(IFBannerAds.getInstance().isDebug);
        mgr.show(1);
        assertNotNull(IFNativeInterstitialAds.getInstance().containerView);
    }

    // --- rules and error paths ---

    @Test
    public void switchOffReportsAtOnceAndStartsNothing() {
        // With the switch off, init reports at once without any posted work, the splash fails with
        // SWITCH_OFF, and no format is created.
        IFAdsConfigManager.getInstance().setConfig("{\"vivo\":{\"switch\":false}}");
        mgr.initAdsSDK(app, rec);
        assertEquals(Arrays.asList("init:"), events);
        IFSplashActivityBase splash = Robolectric.buildActivity(Splash.class).setup().get();
        mgr.setSplashAdsListener(rec);
        mgr.initIFSplashAds(splash);
        mgr.initIFAds(splash, rec);
        idle();
        assertFalse(mgr.isActivated());
        assertNull(IFBannerAds.mInstance);
        assertEquals("[init:, splashFailed:SWITCH_OFF]", events.toString());
    }

    @Test
    public void failedStartReportsItsMessageAndLeavesTheManagerInactive() {
        // Without an app ID the SDK's error message is passed to the listener, and nothing is
        // preloaded.
        removeMetaData("vivo_ads_app_id");
        start(null);
        assertEquals("init:init failee with error :app id is empty", events.get(0));
        assertFalse(mgr.isActivated());
        assertFalse(events.contains("loaded:0"));
    }

    @Test
    public void configIdWinsMetaDataIsTheFallbackAndDisabledFormatsDoNotLoad() {
        removeMetaData("vivo_banner_id");
        removeMetaData("vivo_reward_id");
        // The banner ID comes from config, so the banner loads even without meta-data. The reward
        // ID is missing in both places, and the disabled plain interstitial leaves type 1 loading
        // twice instead of three times.
        start("{\"vivo\":{\"ads\":{\"banner_id\":{\"id\":\"cfg_banner\"},\"interstitial_id\":{\"enable\":false}}}}");
        assertTrue(events.contains("loaded:0"));
        assertTrue(events.contains("failed:2:VIDEO_DOWNLOAD_ERROR"));
        assertEquals(2, events.stream().filter("loaded:1"::equals).count());
        assertFalse(IFInterstitialAds.getInstance().isPreloaded());
    }

    @Test
    public void bannerAskedForBeforeItLoadsPutsUpOneThatRemoveTakesAway() {
        start(null);
        // The final removeBannerAds leaves no tagged "Ad" view, even after several show requests.
        mgr.showBannerAds();
        idle();
        mgr.removeBannerAds();
        mgr.showBannerAds();
        mgr.showBannerAds();
        idle();
        mgr.removeBannerAds();
        assertNull(content().findViewWithTag("Ad"));
        // Making the banner visible again after removal puts one back once the looper drains, and
        // the next remove takes it away.
        mgr.setBannerAdsVisibility(true);
        idle();
        assertNotNull(content().findViewWithTag("Ad"));
        mgr.removeBannerAds();
        assertNull(content().findViewWithTag("Ad"));
    }

    @Test
    public void nativeInterstitialLoadedWhileOneShowsIsKeptAndTheShownOneGoes() {
        start(null);
        IFNativeInterstitialAds nativeAds = IFNativeInterstitialAds.getInstance();
        mgr.showInterstitialAds();
        idle();
        View shown = nativeAds.containerView.findViewWithTag("Ad");
        // A native interstitial loaded while another is on screen is kept as the next one, and
        // closing the shown one does not discard it.
        mgr.preload(1);
        idle();
        tap(shown, "Close");
        assertNull(shown.getParent());
        assertTrue(nativeAds.isPreloaded());
    }

    @Test
    public void interstitialRetriesCode4014FourTimesThenReportsFailure() {
        start(null);
        events.clear();
        IFInterstitialAds ads = IFInterstitialAds.getInstance();
        // Code 4014 is retried four times without telling the listener, and loading continues. The
        // fifth 4014 is reported, and any other code is reported at once, both as UNSPECIFIED.
        for (int i = 0; i < 4; i++)
            ads.onAdFailed(new VivoAdError(4014, "busy"));
        assertTrue(events.isEmpty());
        assertTrue(ads.isAdsLoading());
        ads.onAdFailed(new VivoAdError(4014, "busy"));
        ads.onAdFailed(new VivoAdError(500, "other"));
        assertEquals("[failed:1:UNSPECIFIED, failed:1:UNSPECIFIED]", events.toString());
    }

    @Test
    public void interstitialFallsBackToPlainAndShowsOneAtATimeWithA1sWindow() {
        // With full-screen video disabled, the second interstitial falls back to the plain one.
        start("{\"vivo\":{\"ads\":{\"fullscreen_video_id\":{\"enable\":false}}}}");
        IFNativeInterstitialAds nativeAds = IFNativeInterstitialAds.getInstance();
        mgr.showInterstitialAds();
        idle();
        tap(nativeAds.containerView, "Close");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mgr.showInterstitialAds();
        idle();
        assertFalse(IFInterstitialAds.getInstance().isPreloaded());
        assertTrue(nativeAds.isPreloaded());
        // While the plain interstitial is showing, another show request does nothing.
        mgr.showInterstitialAds();
        assertNull(nativeAds.containerView);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        // 900 ms after the close is still inside the one-second window, so the show is refused;
        // after 100 ms more the native overlay shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        mgr.showInterstitialAds();
        assertNull(nativeAds.containerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        mgr.showInterstitialAds();
        assertSame(content(), nativeAds.containerView.getParent());
    }

    @Test
    public void splashTimeOverTakesItAway() {
        IFSplashActivityBase splash = startSplash(null);
        // Ten seconds is long enough for the splash to time out; it then removes itself and
        // reports collapsed last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, splash.getmSplasContainer().getChildCount());
        assertEquals("splashCollapsed", events.get(events.size() - 1));
    }

    @Test
    public void splashAskedForBeforeItsActivityShowsOnceItHasOne() {
        mgr.initAdsSDK(app, rec);
        idle();
        // Asked before any splash activity is attached, the show has no container to use; once
        // initIFSplashAds attaches one, the next show puts exactly one view in it.
        mgr.showSplashAds();
        IFSplashActivityBase splash = Robolectric.buildActivity(Splash.class).setup().get();
        mgr.initIFSplashAds(splash);
        mgr.showSplashAds();
        idle();
        assertEquals(1, splash.getmSplasContainer().getChildCount());
    }

    // --- helpers ---

    private void start(String config) {
        // The config must be set before initAdsSDK, and the SDK must have started before initIFAds
        // attaches the activity, which is why the looper drains in between.
        IFAdsConfigManager.getInstance().setConfig(config);
        mgr.initAdsSDK(app, rec);
        idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mgr.initIFAds(activity, rec);
        idle();
    }

    private IFSplashActivityBase startSplash(String config) {
        IFAdsConfigManager.getInstance().setConfig(config);
        mgr.initAdsSDK(app, rec);
        idle();
        IFSplashActivityBase splash = Robolectric.buildActivity(Splash.class).setup().get();
        mgr.setSplashAdsListener(rec);
        mgr.initIFSplashAds(splash);
        mgr.showSplashAds();
        idle();
        return splash;
    }

    private void removeMetaData(String key) {
        // Edits the meta-data of the application's package info, which is where the manager reads
        // its ad IDs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove(key);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View root, String button) {
        // Buttons are found by view tag, and the click's posted work runs before returning.
        root.findViewWithTag(button).performClick();
        idle();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    /**
     * Each callback becomes one string made of its name and key argument; the rewarded callback
     * keeps only the unlocked flag.
     */
    private class Recorder implements AdsSDKInitListener, IFAdsListener, IFSplashAdsListener {
        public void completeWithMessage(AdsChannel channel, String message) { events.add("init:" + message); }
        public void onAdsLoaded(int type) { events.add("loaded:" + type); }
        public void onAdsFailed(int type, String error) { events.add("failed:" + type + ":" + error); }
        public void onAdsClicked(int type) { events.add("clicked:" + type); }
        public void onAdsCollapsed(int type) { events.add("collapsed:" + type); }
        public void onAdsExpanded(int type) { events.add("expanded:" + type); }
        public void onAdsRewarded(String reward, int amount, boolean unlocked) { events.add("rewarded:" + unlocked); }
        public void onSplashLoaded(AdsChannel channel) { events.add("splashLoaded"); }
        public void onSplashFailed(AdsChannel channel, AdsErrorCode error) { events.add("splashFailed:" + error); }
        public void onSplashClicked(AdsChannel channel) { events.add("splashClicked"); }
        public void onSplashCollapsed(AdsChannel channel) { events.add("splashCollapsed"); }
        public void onSplashExpanded(AdsChannel channel) { events.add("splashExpanded"); }
    }
}
