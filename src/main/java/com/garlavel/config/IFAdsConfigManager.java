package com.garlavel.config;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.ads.util.AdsChannel;

import java.util.Locale;

/**
 * The game's ads configuration, handed in as one JSON text through setConfig:
 * <pre>
 * {"vivo": {"switch": true, "app_id": "...",
 *           "ads": {"banner_id": {"id": "...", "enable": true}, "reward_id": {...}, ...}}}
 * </pre>
 * Channel keys are the AdsChannel names in lower case; id keys are banner_id, interstitial_id,
 * fullscreen_video_id, reward_id, native_id, native_interstitial_id and splash_id. Whatever is
 * left out (or no config at all) means: switch open, format enabled, id "" (the manifest
 * meta-data then decides).
 */
public class IFAdsConfigManager {
    private static IFAdsConfigManager instance = null;

    private JSONObject config = null;

    public static synchronized IFAdsConfigManager getInstance() {
        if (instance == null) {
            instance = new IFAdsConfigManager();
        }
        return instance;
    }

    /**
     * Replaces the whole configuration; null clears it.
     */
    public void setConfig(String json) {
        config = json == null ? null : JSONObject.parseObject(json);
    }

    public boolean isAdSwitchOpen(AdsChannel channel) {
        JSONObject channelConfig = getChannelConfig(channel);
        return channelConfig == null || !Boolean.FALSE.equals(channelConfig.getBoolean("switch"));
    }

    public String getAdsAppId(AdsChannel channel) {
        JSONObject channelConfig = getChannelConfig(channel);
        String appId = channelConfig == null ? null : channelConfig.getString("app_id");
        return appId == null ? "" : appId;
    }

    public boolean isAdsEnable(AdsChannel channel, String idKey) {
        JSONObject ads = getAdsConfig(channel, idKey);
        return ads == null || !Boolean.FALSE.equals(ads.getBoolean("enable"));
    }

    public String getAdsId(String idKey, AdsChannel channel) {
        JSONObject ads = getAdsConfig(channel, idKey);
        String id = ads == null ? null : ads.getString("id");
        return id == null ? "" : id;
    }

    private JSONObject getChannelConfig(AdsChannel channel) {
        return config == null ? null : config.getJSONObject(channel.name().toLowerCase(Locale.ROOT));
    }

    private JSONObject getAdsConfig(AdsChannel channel, String idKey) {
        JSONObject channelConfig = getChannelConfig(channel);
        JSONObject ads = channelConfig == null ? null : channelConfig.getJSONObject("ads");
        return ads == null ? null : ads.getJSONObject(idKey);
    }
}
