// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
// loadAd answers one NativeResponse whose icon and image are the library's own placeholder
// drawables (vivo_stub_native_icon, vivo_stub_native_image), so no network is needed.
// Answers are posted to the main looper.
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.StandInAds;

import java.util.Collections;

public class VivoNativeAd {
    private final Activity activity;
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (params.positionId.isEmpty()) {
                    listener.onNoAD(new AdError(StandInAds.NO_ID, "position id is empty"));
                    return;
                }
                String drawables = "android.resource://" + activity.getPackageName() + "/drawable/";
                listener.onADLoaded(Collections.singletonList(new NativeResponse(
                        drawables + "vivo_stub_native_icon", drawables + "vivo_stub_native_image")));
            }
        });
    }
}
