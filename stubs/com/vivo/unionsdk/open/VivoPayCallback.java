// Stand-in for the vivo account and payment SDK (a sign-in and billing service, not rebuilt).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    // resultCode: 0 paid, -1 cancelled, -100 unknown (query missed orders), other codes failed.
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
