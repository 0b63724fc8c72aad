/*
 * Robolectric tests that start each example activity as the launcher would and check what follows.
 * Before each test, the shared ads and payment managers are reset through their own tests' setup
 * methods. The splash test checks that the ad appears, then that after three seconds the container
 * is empty and the game opens. The consent test clicks accept and checks privacy consent, the
 * device id, loaded ads and touch forwarding.
 */
package com.garlavel.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.garlavel.ads.util.AdsType;
import com.garlavel.pay.IFChannelPayManager;
import com.garlavel.pay.IFChannelPayManagerTest;
import com.garlavel.privacy.R;
import com.garlavel.vivosdk.ads.IFVivoAdsManager;
import com.garlavel.vivosdk.ads.IFVivoAdsManagerTest;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The example game's two activities, started as the launcher starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    @Before
    public void reset() throws Exception {
        // Both managers are reached through getInstance, so without these resets state from one
        // test would carry into the next.
        new IFVivoAdsManagerTest().reset();
        new IFChannelPayManagerTest().setUp();
    }

    @Test
    public void splashShowsTheAdThenOpensTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs pending main-thread tasks before the container is checked for the splash ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.getmSplasContainer().getChildCount());

        // Advances the main looper three seconds, after which the splash is expected to have
        // collapsed and openGame to have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, splash.getmSplasContainer().getChildCount());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentStartsPaymentAndAds() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.garlavel_privacy_policy_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(VivoUnionSDK.isPrivacyAgreed());
        // The device id is expected to be the vivo open id prefixed with "vivo_".
        assertEquals("vivo_" + VivoUnionSDK.getOpenId(), IFChannelPayManager.getInstance().getDeviceID());
        IFVivoAdsManager ads = IFVivoAdsManager.getInstance();
        assertTrue(ads.isAdsLoaded(AdsType.BANNER.getValue()));
        assertTrue(ads.isRewardAdsAvailable());

        // ACTION_UP at (12, 34). The asserts below show that MainActivity's override reached the
        // ads manager.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 34, 0));
        assertEquals(12, ads.getmRawX());
        assertEquals(34, ads.getmRawY());
    }
}
