// Stand-in for the vivo account and payment SDK (a sign-in and billing service, not rebuilt).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
