// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
// showAd opens a green full-screen placeholder, showVideoAd a purple one; a click calls onAdClick,
// Close dismisses it and calls onAdClose (onVideoCompletion first for the video). Answers are
// posted to the main looper.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInAds;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                VivoAdError error = StandInAds.missingId(params);
                if (error != null) {
                    listener.onAdFailed(error);
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    public void loadVideoAd() {
        loadAd();
    }

    public void showAd() {
        show(activity, 0xFF2E7D32, false);
    }

    public void showVideoAd(Activity activity) {
        show(activity, 0xFF6A1B9A, true);
    }

    private void show(Activity activity, int color, final boolean video) {
        StandInAds.showDialog(activity, color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                // No video plays here, unlike the vivo SDK: the stub posts start and play together
                // with onAdShow, and sends completion only when Close is pressed.
                if (video && mediaListener != null) {
                    mediaListener.onVideoStart();
                    mediaListener.onVideoPlay();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (video && mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
                listener.onAdClose();
            }
        });
    }
}
