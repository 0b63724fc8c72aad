// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface MediaListener {
    void onVideoStart();
    void onVideoCached();
    void onVideoCompletion();
    void onVideoError(VivoAdError error);
    void onVideoPause();
    void onVideoPlay();
}
