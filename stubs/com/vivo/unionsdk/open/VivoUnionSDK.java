// Stand-in for the vivo account and payment SDK (a sign-in and billing service, not rebuilt).
// Answers are posted to the main looper, so they come after the call returns.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static final int PAY_FAILED = -2; // billing stays unpaid unless a test sets the next code
    private static final int ADULT_AGE = 18; // getRealNameInfo's second argument: the age, 18 = adult

    // The one local account, made once and kept for the process.
    private static final String openId = UUID.randomUUID().toString().replace("-", "");

    private static MissOrderEventHandler missOrderHandler;
    private static VivoAccountCallback accountCallback;
    private static int transCount = 0;

    private static boolean cancelNextLogin;
    private static int nextPayResult;
    private static List<OrderResultInfo> missOrders;
    private static boolean failNextRealNameInfo;
    private static List<String> completedTransNos;
    private static VivoRoleInfo lastRoleInfo;
    private static boolean privacyAgreed;

    static {
        reset();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String newTransNo() {
        return "vivo_trans_" + System.currentTimeMillis() + "_" + (++transCount);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * No sign-in screen opens, unlike the vivo SDK: the stub answers with its one local account
     * (token "token_" plus openId). The cancel flag is read and cleared before posting, so it
     * affects only one login.
     */
    public static void login(Activity activity) {
        final boolean cancel = cancelNextLogin;
        cancelNextLogin = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    accountCallback.onVivoAccountLoginCancel();
                } else {
                    accountCallback.onVivoAccountLogin("token_" + openId, openId, "");
                }
            }
        });
    }

    public static void onPrivacyAgreed(Activity activity) {
        privacyAgreed = true;
    }

    public static void exit(final Activity activity, final VivoExitCallback callback) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.onExitConfirm();
                } else {
                    callback.onExitCancel();
                }
            }
        };
        post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setPositiveButton("Exit", listener)
                        .setNegativeButton("Cancel", listener).show();
            }
        });
    }

    /**
     * No cashier screen opens and nothing is billed, unlike the vivo SDK: the code from
     * setNextPayResult is used once and then reset to PAY_FAILED, so without it every payment
     * answers -2.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final int code = nextPayResult;
        nextPayResult = PAY_FAILED;
        final OrderResultInfo result = new OrderResultInfo(payInfo.getCpOrderNo(), newTransNo());
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, result);
            }
        });
    }

    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        payV2(activity, payInfo, callback);
    }

    public static void queryMissOrderResult(String openId) { // no answer while nothing is missed
        if (missOrders.isEmpty()) {
            return;
        }
        final List<OrderResultInfo> orders = missOrders;
        missOrders = new ArrayList<>();
        post(new Runnable() {
            @Override
            public void run() {
                missOrderHandler.process(orders);
            }
        });
    }

    /**
     * No account service is asked, unlike the vivo SDK: the stub answers an adult of 18 who needs
     * no real-name registration, or one failure after failNextRealNameInfo.
     */
    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final boolean fail = failNextRealNameInfo;
        failNextRealNameInfo = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    callback.onGetRealNameInfoFailed();
                } else {
                    callback.onGetRealNameInfoSucc(false, ADULT_AGE);
                }
            }
        });
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRoleInfo = roleInfo;
    }

    public static void reportOrderComplete(List<String> transNos, boolean isReorder) {
        completedTransNos.addAll(transNos);
    }

    // ---- Test controls: only tests call these. ----

    public static void cancelNextLogin() {
        cancelNextLogin = true;
    }

    public static void logout() {
        post(new Runnable() {
            @Override
            public void run() {
                accountCallback.onVivoAccountLogout(0);
            }
        });
    }

    public static void setNextPayResult(int code) { // one-shot: 0 paid, -1 cancelled, -100 unknown
        nextPayResult = code;
    }

    public static void addMissOrder(String cpOrderNo) { // held until the next queryMissOrderResult
        missOrders.add(new OrderResultInfo(cpOrderNo, newTransNo()));
    }

    public static void failNextRealNameInfo() { // one-shot
        failNextRealNameInfo = true;
    }

    public static List<String> getCompletedTransNos() {
        return completedTransNos;
    }

    public static VivoRoleInfo getLastRoleInfo() {
        return lastRoleInfo;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public static String getOpenId() {
        return openId;
    }

    public static void reset() { // clears test state and kept reports; the account stays
        cancelNextLogin = false;
        nextPayResult = PAY_FAILED;
        missOrders = new ArrayList<>();
        failNextRealNameInfo = false;
        completedTransNos = new ArrayList<>();
        lastRoleInfo = null;
        privacyAgreed = false;
    }
}
