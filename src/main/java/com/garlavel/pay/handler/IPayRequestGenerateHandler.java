/*
 * Reports the built vivo pay info, or why building it failed.
 */
package com.garlavel.pay.handler;

import com.vivo.unionsdk.open.VivoPayInfo;

public interface IPayRequestGenerateHandler {
    void onGenerateSuccess(VivoPayInfo vivoPayInfo);

    void onGenerateFailure(String errorMessage);
}
