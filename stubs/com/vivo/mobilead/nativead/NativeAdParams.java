// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    final String positionId;

    NativeAdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(positionId);
        }
    }
}
