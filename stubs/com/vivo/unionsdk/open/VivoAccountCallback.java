// Stand-in for the vivo account and payment SDK (a sign-in and billing service, not rebuilt).
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String token, String openId, String extra);

    void onVivoAccountLogout(int errCode);

    void onVivoAccountLoginCancel();
}
