/*
 * Rewarded ad callbacks, each naming its AdsChannel: loaded, failed, clicked, collapsed, expanded,
 * and onRewarded with reward name, amount and an unlocked flag.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFRewardedAdsListener {
    void onRewardedLoaded(AdsChannel channel);

    void onRewardedFailed(AdsChannel channel, AdsErrorCode error);

    void onRewardedClicked(AdsChannel channel);

    void onRewardedCollapsed(AdsChannel channel);

    void onRewardedExpanded(AdsChannel channel);

    void onRewarded(AdsChannel channel, String reward, int amount, boolean unlocked);
}
