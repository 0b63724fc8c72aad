// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
package com.vivo.ad.nativead;

public class NativeResponse {
    private final String iconUrl;
    private final String imgUrl;

    public NativeResponse(String iconUrl, String imgUrl) {
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
