// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> responses);
    void onNoAD(AdError error);
    void onAdShow(NativeResponse response);
    void onClick(NativeResponse response);
}
