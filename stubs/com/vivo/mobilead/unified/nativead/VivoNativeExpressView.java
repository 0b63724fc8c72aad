// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
// A teal 320x240 dp placeholder with Close: onAdShow each time it is attached, a click calls
// onAdClick, Close calls onAdClose.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.StandInAds;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    VivoNativeExpressView(Context context, final UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        StandInAds.fill(this, 0xFF00695C, 320, 240, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(VivoNativeExpressView.this);
            }
        }, "Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClose(VivoNativeExpressView.this);
            }
        });
        StandInAds.onAttach(this, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(VivoNativeExpressView.this);
            }
        });
    }

    public void setMediaListener(MediaListener mediaListener) {
        // The placeholder plays no video, so no video events follow.
    }

    public void destroy() {
        StandInAds.detach(this);
    }
}
