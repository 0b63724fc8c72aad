package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;

/**
 * Told once when a channel's ads SDK has finished starting; the message is empty on success.
 */
public interface AdsSDKInitListener {
    void completeWithMessage(AdsChannel channel, String message);
}
