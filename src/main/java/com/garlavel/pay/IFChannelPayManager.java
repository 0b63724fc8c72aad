/*
 * Connects the game's purchases and login to the vivo union SDK through one shared instance that
 * initManager creates. A purchase runs pay, then createPayRequest, then requestNetworkSign, where
 * the game server signs the order, then payWithPayInfos, which records the order and opens the SDK
 * payment screen. The SDK answers in onVivoPayResult, which turns the result code into
 * IFPaymentHandler callbacks. Missed orders come in through processMissOrders, and queryOrder
 * starts a five-second timer in case none arrive. The login callbacks keep userOpenID, which feeds
 * the device ID, the order's external uid and the missed-order query.
 */
package com.garlavel.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.IFBaseUtil;
import com.garlavel.IFDeviceInfoUtil;
import com.garlavel.IFUtil;
import com.garlavel.config.model.IFIapInfo;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.dialog.IFMessageDialog;
import com.garlavel.dialog.IFMessageDialogListener;
import com.garlavel.network.IFNetworkUtil;
import com.garlavel.pay.handler.IFPaymentHandler;
import com.garlavel.pay.handler.IFRequestHandler;
import com.garlavel.pay.handler.INetSignHandler;
import com.garlavel.pay.handler.IPayRequestGenerateHandler;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IFChannelPayManager implements VivoAccountCallback, VivoPayCallback {
    /**
     * Stays null until initManager runs; nothing else assigns it.
     */
    protected static IFChannelPayManager instance = null;
    private static final String TAG = "ChannelPayManager.class";

    // Common Config
    private Activity context;
    /**
     * When true, requestNetworkSign posts to TestDomain instead of Domain.
     */
    protected boolean debugMode = false;
    /**
     * Empty while no account is logged in; set by onVivoAccountLogin and cleared by logout or
     * login cancel. While empty, getDeviceID falls back to the MAC address.
     */
    private String userOpenID = "";

    private IFPaymentHandler paymentHandler = null;
    /**
     * Set false only by a live successful payment with a handler present;
     * reportChannelOrderComplete passes it to the SDK and then resets it to true.
     */
    protected boolean _bIsReorder = true;// 是否是非补单

    // Meta data key.
    private static final String SIGN_KEY = "vivo_sign_key";
    private static final String CP_ID = "vivo_cp_id";
    /**
     * Manifest meta-data key read by getChannelAppID, whose value goes into both the signing
     * request and VivoPayInfo.
     */
    private static final String APP_ID_KEY = "vivo_app_id";

    //签名时包含的签名字段的名称，即参与签名
    private static final String KEY_SIGN_AppID = "applicationID";
    private static final String KEY_SIGN_Description = "productDesc";
    private static final String KEY_SIGN_ProductName = "productName";
    private static final String KEY_SIGN_Amount = "orderAmount";
    private static final String KEY_SIGN_ProductID = "productId";

    /**
     * Used for the store version check in gotoUpdate and as the target package of its intent.
     */
    private static String storePackageName = "com.bbk.appstore"; // vivo appstore's package name.

    /**
     * Endpoint verifyAccountInfo posts the open token to, expecting an "openid" field back.
     */
    private static final String AccountVerifyURL = "https://joint-account.vivo.com.cn/cp/user/auth";

    /**
     * Set by queryOrder and cleared by processMissOrders, so the delayed check fires only when no
     * missed-order batch came back in time.
     */
    private boolean needCheckRestoreTimeout = false;

    /**
     * Returns null, with an error log, if called before initManager.
     */
    public static synchronized IFChannelPayManager getInstance() {
        if (instance == null) {
            Log.e(TAG, "getInstance: failed , you must call this method after initSdk");
        }

        return instance;
    }

    /**
     * Only the first call has effect; later calls with another activity or handler are ignored.
     * The activity is kept for the manager's lifetime and used for every SDK call.
     */
    public static synchronized void initManager(Activity activity, boolean isDebug, IFPaymentHandler handler) {
        if (instance == null) {
            instance = new IFChannelPayManager();
            instance.context = activity;
            instance.debugMode = isDebug;
            instance.paymentHandler = handler;

            instance.initChannelSDK();
            Log.i("IFPayManager Log", "initSdk--->");
        }
    }

    private void initChannelSDK() {
        // Registered on the application context before login starts, so missed-order batches from
        // the SDK go to processMissOrders.
        VivoUnionSDK.registerMissOrderEventHandler(context.getApplicationContext(), new MissOrderEventHandler() {
            @Override
            public void process(List orderInfos) {
                processMissOrders(orderInfos);
            }
        });

        loginAccount();
    }

    public void loginAccount() {
        // The account callback is registered before login so the login, logout and cancel results
        // reach this instance.
        VivoUnionSDK.registerAccountCallback(context, this);
        VivoUnionSDK.login(context);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Static, so it can run before initManager.
     */
    public static void agreedPrivacyPolicy(Activity activity) {
        VivoUnionSDK.onPrivacyAgreed(activity);
    }

    /**
     * With openId "abc" logged in this gives "vivo_abc"; with no login it gives the device MAC
     * address.
     */
    public String getDeviceID() {
        String deviceID;
        if (userOpenID.length() > 0) {
            deviceID = getPayChannelNameString() + "_" + userOpenID;
        } else {
            deviceID = IFDeviceInfoUtil.getMacAddress(context);
        }

        return deviceID;
    }

    public String getUserID() {
        return userOpenID;
    }

    public String getChannelAppID() {
        return IFUtil.getInstance().getMetaData(context, APP_ID_KEY);
    }

    /**
     * Either listener method may be skipped, since the listener may be null.
     */
    public void exitGame(final IFExitListener listener) {
        VivoUnionSDK.exit(context, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onExitConfirm() {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    /**
     * On failure no order number exists yet, so only the product ID is reported.
     */
    public void pay(final IFIapInfo iapInfo) {
        createPayRequest(iapInfo, new IPayRequestGenerateHandler() {
            @Override
            public void onGenerateSuccess(VivoPayInfo vivoPayInfo) {
                payWithPayInfos(iapInfo, vivoPayInfo, 0);
            }

            @Override
            public void onGenerateFailure(String errorMessage) {
                if (paymentHandler != null) {
                    paymentHandler.onPayRequestGenerateFailure(iapInfo.getProductID(), errorMessage);
                }
            }
        });
    }

    /**
     * The only caller shown, pay, passes 0, which selects payV2; any other value goes to payNowV2
     * as the pay type. The order is recorded before the SDK call so that onVivoPayResult and
     * processMissOrders can map the order number back to a product ID. onPayRequestGenerateSuccess
     * means the payment screen was started, not that payment finished.
     */
    private void payWithPayInfos(final IFIapInfo iapInfo, final VivoPayInfo vivoPayInfo, int payType) {
        IFProcessingOrderManager.getInstance().addProcessingOrder(vivoPayInfo.getCpOrderNo(), iapInfo.getProductID());
        if (0 == payType) {
            VivoUnionSDK.payV2(context, vivoPayInfo, this);
        } else {
            VivoUnionSDK.payNowV2(context, vivoPayInfo, this, payType);
        }
        if (paymentHandler != null) {
            paymentHandler.onPayRequestGenerateSuccess(vivoPayInfo.getCpOrderNo(), iapInfo.getProductID());
        }
    }

    public void createPayRequest(final IFIapInfo iapInfo, final IPayRequestGenerateHandler handler) {
        
        final String appid = getChannelAppID();

        requestNetworkSign(iapInfo, new INetSignHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                // Fields of the signing server's response; a missing field gives null.
                String orderNo = result.getString("order");
                String callbackUrl = result.getString("callbackUrl");
                String sign = result.getString("sign");
                String attach = result.getString("attach");
                // Same price-times-100 rounding as the orderAmount sent for signing, so the signed
                // and paid amounts match; for example, 0.99 becomes 98.99999… and rounds to "99".
                String orderAmount = String.valueOf(Math.round(iapInfo.getProductPrice() * 100));
                VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                        .setAppId(appid) //在vivo开发者平台获取appid
                        .setCpOrderNo(orderNo) //厂商订单号，不可重复
                        .setNotifyUrl(callbackUrl) //支付结果通知地址
                        .setVivoSignature(sign)
                        .setExtInfo(attach)  // 扩展字段
                        .setProductName(iapInfo.getProductName()) //商品名称
                        .setProductDesc(iapInfo.getProductDescription()) //商品描述
                        .setOrderAmount(orderAmount)
                        .setExtUid(userOpenID)  //用户唯一标识
                        .build();

                if (handler != null) {
                    handler.onGenerateSuccess(vivoPayInfo);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (handler != null) {
                    handler.onGenerateFailure(errorMessage);
                }

            }
        });
    }

    private void requestNetworkSign(IFIapInfo iapInfo, final INetSignHandler handler) {
        // Resource domain plus "vivo/paysign"; debugMode swaps in the test domain.
        String url = context.getResources().getString(R.string.Domain) + "vivo/paysign";

        if (debugMode) {
            url = context.getResources().getString(R.string.TestDomain) + "vivo/paysign";
        }

        String appid = getChannelAppID();

        // These first five keys are the fields named as taking part in the signature.
        HashMap<String, String> postData = new HashMap<>();
        postData.put(KEY_SIGN_AppID, appid);
        postData.put(KEY_SIGN_Description, iapInfo.getProductDescription());
        postData.put(KEY_SIGN_ProductName, iapInfo.getProductName());
        postData.put(KEY_SIGN_ProductID, iapInfo.getProductID());
        postData.put(KEY_SIGN_Amount, String.valueOf(Math.round(iapInfo.getProductPrice() * 100)));
        postData.put("version", IFUtil.getInstance().getVersion(context));
        // Depends on login state, so the same player can send a different deviceId before and
        // after login.
        postData.put("deviceId", getDeviceID());

        // The status code is dropped; only the error message reaches the handler.
        IFNetworkUtil.sendPostRequest(url, postData, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject responseObject) {
                if (handler != null) {
                    handler.onSuccess(responseObject);
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String errorMessage) {
                if (handler != null) {
                    handler.onFailure(errorMessage);
                }
            }
        });
    }

    public void queryOrder() {
        // Set before the query so the timer below can tell whether processMissOrders has run.
        needCheckRestoreTimeout = true;

        Log.e(TAG, "queryOrder: 开始查询vivo渠道掉单！！！！");
        VivoUnionSDK.queryMissOrderResult(userOpenID);

        // new Handler() binds to the calling thread's Looper, so queryOrder must run on a thread
        // that has one. After 5000 ms it reports the check finished unless processMissOrders
        // already did.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needCheckRestoreTimeout && paymentHandler != null) {
                    paymentHandler.onChannelCheckPayFinished();
                }
            }
        }, 5 * 1000);
    }

    /**
     * The outcome is only logged: a matching openid and a mismatch both leave state unchanged, and
     * a request failure is ignored.
     */
    private void verifyAccountInfo(final String openId, String openToken) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("opentoken", openToken);
        IFNetworkUtil.sendPostRequest(AccountVerifyURL, postData, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject responseObject) {
                String realOpenId = responseObject.getString("openid");
                if (openId.equals(realOpenId)) {
                    Log.i(TAG, "verifyAccountInfo: 登录信息验证成功!");
                } else {
                    Log.i(TAG, "verifyAccountInfo: 登录信息无效！");
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String errorMessage) {

            }
        });
    }

    public void queryUserRealNameState() {
        // Both results are forwarded unchanged to the payment handler, if one is set.
        VivoUnionSDK.getRealNameInfo(context, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isNeedRealNameRegister, int minor) {
                if (paymentHandler != null) {
                    paymentHandler.onGetRealNameInfoSucceed(isNeedRealNameRegister, minor);
                }
            }

            @Override
            public void onGetRealNameInfoFailed() {
                if (paymentHandler != null) {
                    paymentHandler.onGetRealNameInfoFailed();
                }
            }
        });
    }

    public void createManagedPayRequest(String order) {

    }

    public void doRealNameAction() {

    }

    /**
     * Used as the prefix of the logged-in device ID.
     */
    public String getPayChannelNameString() {
        return "vivo";
    }

    public boolean isUserLogined() {
        return true;
    }

    /************ Vivo related code START ************/

    @Override
    public void onVivoAccountLogin(String authToken, String openId, String extraInfo) {
        // Kept for the device ID, the order's extUid and queryMissOrderResult.
        userOpenID = openId;
        //登录完成后上报游戏角色信息
        //参数1：角色ID
        //参数2：角色等级
        //参数3：角色名称
        //参数4：区服ID
        //参数5：区服名称
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo("角色ID", "角色等级", "角色名称", "区服ID", "区服名称"));
    }

    @Override
    public void onVivoAccountLogout(int errCode) {
        //vivo退出成功后，同时下掉自己的账户
        userOpenID = "";
    }

    @Override
    public void onVivoAccountLoginCancel() {
        // The dialog offers only a confirm path, which retries login; the user stays logged out
        // until it succeeds.
        userOpenID = "";

        String content = context.getString(R.string.garlavel_login_message_vivo);

        IFMessageDialog.showMessage(context, content, new IFMessageDialogListener() {
            @Override
            public void onConfirm() {
                VivoUnionSDK.login(context);
            }
        });

    }

    @Override
    public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
        // The product ID is looked up before branching, so every result path reports the product
        // that was recorded when payment started.
        String productID = IFProcessingOrderManager.getInstance().getProductIdByOrderId(orderResultInfo.getCpOrderNumber());
        if (resultCode == 0) {
            Log.i(TAG, "onVivoPayResult: 支付成功" + orderResultInfo.getTransNo());
            if (paymentHandler != null) {
                // Set only when a handler exists, so the next reportChannelOrderComplete reports
                // this as a live order rather than a restored one.
                _bIsReorder = false;
                paymentHandler.onPaymentSuccess(orderResultInfo.getCpOrderNumber(), productID);
            }
        } else if (resultCode == -1) {
            Log.e(TAG, "onVivoPayResult: 取消支付");
            if (paymentHandler != null) {
                paymentHandler.onPaymentFailure(orderResultInfo.getCpOrderNumber(), productID, "取消支付");
            }
        } else if (resultCode == -100) {
            Log.e(TAG, "onVivoPayResult: 未知状态，请查询订单");
            // An unknown state sends no failure callback; the outcome is resolved through the
            // missed-order query and its timeout.
            queryOrder();
        } else {
            Log.e(TAG, "onVivoPayResult: 支付失败");
            if (paymentHandler != null) {
                paymentHandler.onPaymentFailure(orderResultInfo.getCpOrderNumber(), productID, "支付失败");
            }
        }
    }

    /**
     * After a live success this reports with false and then restores true, so later reports
     * default to a restored order.
     */
    public void reportChannelOrderComplete(String orderNum) {
        reportOrderComplete(orderNum, _bIsReorder);
        _bIsReorder = true;
    }

    /**
     * Each entry is cast to OrderResultInfo. Only orders whose number maps to a non-empty product
     * ID count as success and have their transaction number collected; other orders are skipped
     * and not reported complete.
     */
    public void processMissOrders(List orderInfos) {
        List<String> transNoList = new ArrayList<>();
        for (int i = 0; i < orderInfos.size(); i++) {
            OrderResultInfo orderResultInfo = (OrderResultInfo) orderInfos.get(i);
            Log.i(TAG, "process: " + orderResultInfo.getCpOrderNumber());
            if (paymentHandler != null) {
                String productID = IFProcessingOrderManager.getInstance().getProductIdByOrderId(orderResultInfo.getCpOrderNumber());
                if (!productID.isEmpty()) {
                    paymentHandler.onPaymentSuccess(orderResultInfo.getCpOrderNumber(), productID);
                    transNoList.add(orderResultInfo.getTransNo());
                }
            }
        }

        // The list overload reports the collected orders with true.
        reportOrderComplete(transNoList);

        // Cleared before the finish callback so the pending queryOrder timer does not report a
        // second finish.
        needCheckRestoreTimeout = false;
        if (paymentHandler != null)
            paymentHandler.onChannelCheckPayFinished();
    }

    public static void reportOrderComplete(List<String> transNoList) {
        // A null or empty list returns without calling the SDK.
        if (transNoList == null || transNoList.isEmpty()) return;
        //支付成功并且发货成功后需要上报成功
        VivoUnionSDK.reportOrderComplete(transNoList, true);
    }

    public static void reportOrderComplete(String transNo, boolean isReorder) {
        // An empty number is skipped; otherwise it is wrapped in a one-item list.
        if (TextUtils.isEmpty(transNo)) return;
        List<String> transNoList = new ArrayList<>();
        transNoList.add(transNo);
        VivoUnionSDK.reportOrderComplete(transNoList, isReorder);
    }

    public void gotoUpdate() {
        // At 3100 or above the store's details page for this package opens directly; below that,
        // or without the store, IFBaseUtil.goToAppMarket is used.
        if (IFUtil.getInstance().getVersionCode(context, storePackageName) >= 3100) { // newer vivo app store: open the details page directly
            Intent intent = new Intent();
            Uri uri = Uri.parse("vivomarket://details?id=" + context.getPackageName() + "&th_name=self_update");
            intent.setData(uri);
            intent.setPackage(storePackageName);
            // NEW_TASK lets the store start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            IFBaseUtil.goToAppMarket(context);
        }
    }

    /************ Vivo related code END ************/

}
