// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
// loadAd answers onAdReady with a red full-size placeholder, then onAdShow; a click calls
// onAdClick; Skip calls onAdSkip; without a skip onAdTimeOver follows after SHOW_MILLIS.
// Answers are posted to the main looper.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAds;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    public static final long SHOW_MILLIS = 3000;
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            listener.onAdTimeOver();
        }
    };

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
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
                View view = StandInAds.fill(new FrameLayout(activity), 0xFFC62828, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                }, "Skip", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(timeOver);
                        listener.onAdSkip();
                    }
                });
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdReady(view);
                listener.onAdShow();
                handler.postDelayed(timeOver, SHOW_MILLIS);
            }
        });
    }
}
