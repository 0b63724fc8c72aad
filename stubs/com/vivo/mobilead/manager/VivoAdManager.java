// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
// An empty app id fails the start; any other succeeds. Answers are posted to the main looper.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.unified.base.StandInAds;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, final String appId, final VInitCallback callback) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (appId.isEmpty()) {
                    callback.failed(new VivoAdError(StandInAds.NO_ID, "app id is empty"));
                } else {
                    callback.suceess();
                }
            }
        });
    }
}
