/*
 * Ad channels. Config keys use the lower-case name, for example "vivo".
 */
package com.garlavel.ads.util;

public enum AdsChannel {
    VIVO
}
