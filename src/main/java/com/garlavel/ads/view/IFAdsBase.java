package com.garlavel.ads.view;

/**
 * One ad format of a channel: it loads ahead and tells whether it is loaded or loading.
 */
public abstract class IFAdsBase {
    protected boolean isAdsLoading = false;

    public abstract void preload();

    public abstract boolean isPreloaded();

    public abstract boolean isAdsLoading();
}
