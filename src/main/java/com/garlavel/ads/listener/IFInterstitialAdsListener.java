/*
 * Interstitial ad callbacks: loaded, failed with an AdsErrorCode, clicked, collapsed and expanded,
 * each naming the AdsChannel it came from.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFInterstitialAdsListener {
    void onInterstitialLoaded(AdsChannel channel);

    void onInterstitialFailed(AdsChannel channel, AdsErrorCode error);

    void onInterstitialClicked(AdsChannel channel);

    void onInterstitialCollapsed(AdsChannel channel);

    void onInterstitialExpanded(AdsChannel channel);
}
