// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
// The banner is a blue 320x50 dp placeholder: onAdShow each time it is attached, a click calls
// onAdClick. Answers are posted to the main looper.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAds;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private View view;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                VivoAdError error = StandInAds.missingId(params);
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                view = StandInAds.fill(new FrameLayout(activity), 0xFF1565C0, 320, 50, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                }, null, null);
                StandInAds.onAttach(view, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShow();
                    }
                });
                listener.onAdReady(view);
            }
        });
    }

    public void destroy() {
        if (view != null) {
            StandInAds.detach(view);
        }
    }
}
