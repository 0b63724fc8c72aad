// Stand-in for the vivo account and payment SDK (a sign-in and billing service, not rebuilt).
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    // orderInfos holds OrderResultInfo items: orders paid but not delivered.
    void process(List orderInfos);
}
