package com.garlavel.ads.util;

/**
 * Ad formats and the int values the game's IFAdsListener receives. UNKNOWN stands for any other
 * value, so switches over getTypeByValue have no case for it and ignore it.
 */
public enum AdsType {
    BANNER(0),
    INTERSTITIAL(1),
    REWARDED(2),
    SPLASH(3),
    NATIVE(4),
    UNKNOWN(-1);

    private final int value;

    AdsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AdsType getTypeByValue(int value) {
        for (AdsType type : values()) {
            if (type.value == value)
                return type;
        }
        return UNKNOWN;
    }
}
