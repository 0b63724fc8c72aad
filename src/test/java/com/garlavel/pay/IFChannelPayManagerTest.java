/*
 * Tests IFChannelPayManager under Robolectric against the static VivoUnionSDK class, whose next
 * login, pay result, missed orders and real-name answer the tests set up in advance, plus a local
 * PaySignServer or HttpServer that answers signing requests. setUp clears both manager singletons
 * and VivoUnionSDK before building a fresh activity, and tearDown stops every server so the next
 * test can bind the same port. The init helper starts sign servers before initManager and then
 * drains the main looper, so the login result is in place before a test acts. Every handler
 * callback is appended to events as a space-separated string, which tests compare directly or wait
 * for with await.
 */
package com.garlavel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garlavel.IFDeviceInfoUtil;
import com.garlavel.config.model.IFIapInfo;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.pay.handler.IFPaymentHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import paysign.PaySignServer;

@RunWith(RobolectricTestRunner.class)
public class IFChannelPayManagerTest {
    /**
     * Priced at 19.99, which badSignAnswerFailsAndPostsTheProduct expects to reach the sign server
     * as orderAmount=1999.
     */
    private static final IFIapInfo GEMS = new IFIapInfo("gems_100", "Gems", "100 gems", 19.99);

    /**
     * Filled only by the handler below; pay() splits these strings on spaces, so the order number
     * is always the second word.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every sign server a test starts, kept here so tearDown can stop them all.
     */
    private final List<PaySignServer> servers = new ArrayList<>();
    /**
     * A hand-written server used by one test to return a malformed sign answer; tearDown stops it
     * with no delay.
     */
    private HttpServer ownServer;
    private Activity activity;

    /**
     * Records each payment callback in events as a fixed word followed by its arguments, so tests
     * can assert both order and content.
     */
    private final IFPaymentHandler handler = new IFPaymentHandler() {
        public void onPayRequestGenerateSuccess(String orderNo, String productId) { events.add("generated " + orderNo + " " + productId); }
        public void onPayRequestGenerateFailure(String productId, String msg) { events.add("generateFailed " + productId + " " + msg); }
        public void onPaymentSuccess(String orderNo, String productId) { events.add("paid " + orderNo + " " + productId); }
        public void onPaymentFailure(String orderNo, String productId, String msg) { events.add("payFailed " + orderNo + " " + productId + " " + msg); }
        public void onChannelCheckPayFinished() { events.add("checked"); }
        // Only needRegister is recorded; the minor value is dropped.
        public void onGetRealNameInfoSucceed(boolean needRegister, int minor) { events.add("realName " + needRegister); }
        public void onGetRealNameInfoFailed() { events.add("realNameFailed"); }
    };

    @Before
    public void setUp() {
        // Both singletons are cleared so each test builds a new manager, and no order or login
        // state from an earlier test carries over.
        IFChannelPayManager.instance = null;
        IFProcessingOrderManager.instance = null;
        // Resets the static VivoUnionSDK state that tests set up, such as queued results and
        // missed orders.
        VivoUnionSDK.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (PaySignServer server : servers) {
            // Stopped after each test, because later tests start servers on the same ports.
            server.stop();
        }
        if (ownServer != null) {
            ownServer.stop(0);
        }
    }

    /**
     * The sign servers have to be listening before initManager, and the final idle runs the posted
     * login so getUserID is already set when the helper returns.
     */
    private IFChannelPayManager init(boolean debug, int... serverPorts) throws Exception {
        for (int port : serverPorts) {
            servers.add(PaySignServer.start(port));
        }
        IFChannelPayManager.initManager(activity, debug, handler);
        idle();
        return IFChannelPayManager.getInstance();
    }

    /**
     * Runs only main-looper tasks that are already due; delayed tasks need idleFor, as the
     * five-second tests show.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until an event starting with prefix arrives (background answers); returns it. */
    private String await(String prefix) throws InterruptedException {
        // Allows 250 rounds of 20 ms, about five seconds, for answers that arrive from a
        // background thread and are posted to the main looper. Each round drains the looper before
        // it checks events.
        for (int i = 0; i < 250; i++) {
            idle();
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    /** Pays for GEMS with the given vivo result; returns the order number. */
    private String pay(IFChannelPayManager manager, int vivoResult) throws InterruptedException {
        // Sets the result code before paying: 0 pays, -1 and -2 fail with different messages, and
        // -100 starts a missed-order query.
        VivoUnionSDK.setNextPayResult(vivoResult);
        manager.pay(GEMS);
        // "generated <order> gems_100" splits into three words; index 1 is the order number.
        String order = await("generated ").split(" ")[1];
        // Lets the vivo pay result that follows order generation reach the handler.
        idle();
        return order;
    }

    /**
     * Clicks a button on the most recent AlertDialog, then drains the looper so the button's
     * posted work runs. The dialog is returned so callers can read its message.
     */
    private AlertDialog clickLatestDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    // Jobs, as the example game joins payment.

    @Test
    public void initManagerLogsInAndLogoutClearsUser() {
        // Called directly instead of through init, so the device ID can be checked before the
        // looper runs the login.
        IFChannelPayManager.initManager(activity, true, handler);
        IFChannelPayManager manager = IFChannelPayManager.getInstance();
        // Before login the device ID is the MAC address; once logged in it becomes "vivo_" plus
        // the open ID.
        assertEquals(IFDeviceInfoUtil.getMacAddress(activity), manager.getDeviceID());
        idle();
        String openId = VivoUnionSDK.getOpenId();
        assertFalse(openId.isEmpty());
        assertEquals(openId, manager.getUserID());
        assertEquals("vivo_" + openId, manager.getDeviceID());
        assertNotNull(VivoUnionSDK.getLastRoleInfo());

        // A logout from vivo clears the user ID to an empty string, not to null.
        VivoUnionSDK.logout();
        idle();
        assertEquals("", manager.getUserID());
    }

    @Test
    public void cancelledLoginAsksToLogInAgain() throws Exception {
        // Only the first login is cancelled, so the dialog's positive button logs in again and
        // this time succeeds.
        VivoUnionSDK.cancelNextLogin();
        IFChannelPayManager manager = init(false);
        assertEquals("", manager.getUserID());
        AlertDialog dialog = clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.garlavel_login_message_vivo),
                shadowOf(dialog).getMessage().toString());
        assertEquals(VivoUnionSDK.getOpenId(), manager.getUserID());
    }

    @Test
    public void payReachesHandlerWithOrderAndProduct() throws Exception {
        // Tests that pay in debug mode start the sign server on 18602; release-mode tests use
        // 18601.
        IFChannelPayManager manager = init(true, 18602);
        String order = pay(manager, 0);
        // Order generation is always the first event, and the same order number is then reported
        // as paid.
        assertEquals("generated " + order + " gems_100", events.get(0));
        assertEquals("paid " + order + " gems_100", await("paid"));
    }

    @Test
    public void queryOrderDeliversMissedOrders() throws Exception {
        IFChannelPayManager manager = init(true, 18602);
        // A pay that fails with -2 leaves an order that is then queued as missed and recovered by
        // queryOrder.
        String order = pay(manager, -2);
        events.clear();
        VivoUnionSDK.addMissOrder(order);
        manager.queryOrder();
        idle();
        // The missed order is delivered as paid before the check finishes, and it is reported
        // complete to vivo exactly once.
        assertEquals("[paid " + order + " gems_100, checked]", events.toString());
        assertEquals(1, VivoUnionSDK.getCompletedTransNos().size());

        // An arbitrary transaction number is handed to vivo as complete without any order lookup.
        manager.reportChannelOrderComplete("trans_9");
        assertTrue(VivoUnionSDK.getCompletedTransNos().contains("trans_9"));
    }

    @Test
    public void queryUserRealNameStateReachesHandler() throws Exception {
        IFChannelPayManager manager = init(false);
        manager.queryUserRealNameState();
        idle();
        // Affects only the next query, so the first query succeeds with needRegister false and the
        // second fails.
        VivoUnionSDK.failNextRealNameInfo();
        manager.queryUserRealNameState();
        idle();
        assertEquals("[realName false, realNameFailed]", events.toString());
    }

    @Test
    public void exitGameReachesExitListener() throws Exception {
        IFChannelPayManager manager = init(false);
        final List<String> answers = new ArrayList<>();
        IFExitListener listener = new IFExitListener() {
            public void onCancel() { answers.add("cancel"); }
            public void onExit() { answers.add("exit"); }
        };
        // The positive button of the exit dialog maps to onExit and the negative button to
        // onCancel.
        manager.exitGame(listener);
        idle();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        manager.exitGame(listener);
        idle();
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[exit, cancel]", answers.toString());
    }

    @Test
    public void gotoUpdateOpensVivoStoreElseMarket() throws Exception {
        IFChannelPayManager manager = init(false);
        manager.gotoUpdate();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.bbk.appstore";
        store.setLongVersionCode(3100);
        shadowOf(activity.getPackageManager()).installPackage(store);
        manager.gotoUpdate();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bbk.appstore", intent.getPackage());
        assertEquals("vivomarket://details?id=" + activity.getPackageName() + "&th_name=self_update", intent.getDataString());
    }

    @Test
    public void agreedPrivacyPolicyTellsVivo() {
        // Static, so it works before initManager, and it reaches vivo through posted work.
        IFChannelPayManager.agreedPrivacyPolicy(activity);
        idle();
        assertTrue(VivoUnionSDK.isPrivacyAgreed());
    }

    @Test
    public void channelAppIdAndName() throws Exception {
        IFChannelPayManager manager = init(false);
        assertEquals("105000001", manager.getChannelAppID());
        assertEquals("vivo", manager.getPayChannelNameString());
    }

    // Rules and error paths.

    @Test
    public void eachFailedPayResultCode() throws Exception {
        IFChannelPayManager manager = init(true, 18602);
        // Both -1 and -2 yield a generated event and then payFailed at index 1, each with its own
        // message text.
        String order = pay(manager, -1);
        assertEquals("payFailed " + order + " gems_100 取消支付", events.get(1));
        events.clear();
        order = pay(manager, -2);
        assertEquals("payFailed " + order + " gems_100 支付失败", events.get(1));
        events.clear();
        // Only the generated event arrives right away; the check completes after the five-second
        // wait that follows.
        pay(manager, -100); // a missed-order query: with nothing missed vivo stays silent
        assertEquals(1, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("checked", events.get(1));
    }

    @Test
    public void signRequestFailures() throws Exception {
        // In release mode with no server listening, signing fails and the failure event carries
        // the product ID.
        IFChannelPayManager manager = init(false); // no server on Domain
        manager.pay(GEMS);
        assertTrue(await("generateFailed").startsWith("generateFailed gems_100 "));
        events.clear();

        // Once a server is listening, an empty product ID is rejected by it, and its message,
        // which ends in "are required", reaches the handler.
        servers.add(PaySignServer.start(18601));
        manager.pay(new IFIapInfo("", "Gems", "100 gems", 19.99));
        assertTrue(await("generateFailed").endsWith("are required"));
    }

    @Test
    public void badSignAnswerFailsAndPostsTheProduct() throws Exception {
        final StringBuilder posted = new StringBuilder();
        // Answers every /vivo/paysign POST with the 8-byte body "not json" and keeps the request
        // body so the test can inspect it.
        ownServer = HttpServer.create(new InetSocketAddress("localhost", 18601), 0);
        ownServer.createContext("/vivo/paysign", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                posted.append(new String(in.readAllBytes(), "UTF-8"));
                exchange.sendResponseHeaders(200, 8);
                exchange.getResponseBody().write("not json".getBytes("UTF-8"));
                exchange.close();
            }
        });
        ownServer.start();
        IFChannelPayManager manager = init(false);
        manager.pay(GEMS);
        assertTrue(await("generateFailed").startsWith("generateFailed gems_100 "));
        String form = posted.toString();
        // The form is URL-encoded, so "100 gems" appears as 100+gems, and deviceId includes the
        // logged-in open ID.
        for (String field : new String[]{"applicationID=105000001", "productId=gems_100", "orderAmount=1999",
                "productName=Gems", "productDesc=100+gems", "deviceId=vivo_" + VivoUnionSDK.getOpenId()}) {
            assertTrue(form, form.contains(field));
        }
    }

    @Test
    public void unknownMissedOrderIsNotReportedComplete() throws Exception {
        IFChannelPayManager manager = init(false);
        // A missed order whose number the manager never generated still ends the check, but it is
        // not reported complete.
        VivoUnionSDK.addMissOrder("unknown_order");
        manager.queryOrder();
        idle();
        assertEquals("[checked]", events.toString());
        assertTrue(VivoUnionSDK.getCompletedTransNos().isEmpty());
    }

    @Test
    public void queryOrderWithoutAnswerFinishesAfterFiveSeconds() throws Exception {
        IFChannelPayManager manager = init(false);
        // The timeout fires between 4900 ms and 5100 ms: nothing is recorded at 4900, and
        // "checked" appears after the further 200.
        manager.queryOrder(); // nothing missed: vivo gives no answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[checked]", events.toString());
    }
}
