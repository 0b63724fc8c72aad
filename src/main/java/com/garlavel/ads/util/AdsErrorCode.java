/*
 * Reasons an ad failed, passed to each format's failed callback.
 */
package com.garlavel.ads.util;

public enum AdsErrorCode {
    SWITCH_OFF,
    SERVER_ERROR,
    UNSPECIFIED,
    VIDEO_DOWNLOAD_ERROR,
    VIDEO_NOT_AVAILABLE
}
