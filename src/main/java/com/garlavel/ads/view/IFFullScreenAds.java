package com.garlavel.ads.view;

import android.app.Activity;

/**
 * A format shown over the whole screen. isFullscreenAdsShowing is static, so all full-screen
 * formats see one flag and only one of them shows at a time.
 */
public abstract class IFFullScreenAds extends IFAdsBase {
    protected static boolean isFullscreenAdsShowing = false;

    protected Activity activity;

    public IFFullScreenAds(Activity activity) {
        this.activity = activity;
    }

    public abstract boolean show();

    public abstract void setAutoShow(boolean autoShow);

    public abstract boolean isAutoShow();

    public abstract void onDestroy();
}
