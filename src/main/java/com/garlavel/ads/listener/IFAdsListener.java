package com.garlavel.ads.listener;

/**
 * The game's listener for every ad format; type is an AdsType value.
 */
public interface IFAdsListener {
    void onAdsLoaded(int type);

    void onAdsFailed(int type, String error);

    void onAdsClicked(int type);

    void onAdsCollapsed(int type);

    void onAdsExpanded(int type);

    void onAdsRewarded(String reward, int amount, boolean unlocked);
}
