/*
 * Runs Alipay purchases end to end. A delegate records each callback, and the local SdkServer
 * prices products and creates orders. The test switches PayTask's result status and the order
 * server's URL to cover a cancel, a failure, a payment, order errors, and a helper with no app id.
 * buy waits on the main looper until the purchase ends.
 */
package com.caltanix.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.payment.alipay.CGAlipayHelper;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.server.SdkServer;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.CGSDKLaunchActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlipayPurchaseTest {
    /**
     * Delegate callbacks in order, cleared at the start of each buy.
     */
    private final List<String> heard = new ArrayList<>();
    private SdkServer server;

    @Before
    public void startSdkAndServer() throws Exception {
        LocalStorageUtils.setPrivacyAgreementStatus(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(CGSDKLaunchActivity.class).setup();
        server = new SdkServer();
        // The server only prices products put here, so any other id gets an order error.
        server.putPrice("gem_60", "6.00");
        server.start();
        CGPayment.getInstance().setDelegate(new CGPaymentDelegate() {
            public void onCreateOrderIdComplete(String productId, String orderId, String throughCargo) {
                heard.add("order " + orderId);
            }

            public void onPurchaseSuccess(String productId, String throughCargo) {
                heard.add("success " + throughCargo);
            }

            public void onPurchaseSuccessWithProviderId(String productId, String orderId) {
                heard.add("success " + orderId);
            }

            public void onPurchaseFail(CGError error) {
                heard.add("fail " + error.getErrCode() + " " + error.toJsonString());
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Buys and waits until the purchase ends; gives what the delegate heard. */
    private String buy(String productId) throws Exception {
        heard.clear();
        CGAlipayHelper.getInstance().buy(productId, "s1", "cargo");
        // Waits up to 300 rounds of 20 ms, about six seconds, while nothing has arrived or the
        // last event is still the order; a success or failure ends the wait.
        for (int i = 0; i < 300 && (heard.isEmpty() || heard.get(heard.size() - 1).startsWith("order")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Joined with "|", for example "order ali123|success ali123".
        return String.join("|", heard);
    }

    @Test
    public void purchaseStaysUnpaidUntilAlipaySaysPaid() throws Exception {
        String cancelled = buy("gem_60");
        // With no status set, PayTask reports a cancel, which comes after an order id starting
        // with ali.
        assertTrue(cancelled, cancelled.matches("order ali\\d+\\|fail " + CGPaymentError.AlipayCancel().getErrCode() + " .*"));
        // The first log entry on that tag states the order id, the CNY currency and the server's
        // price.
        assertEquals("order:" + cancelled.substring("order ".length(), cancelled.indexOf('|')) + ", currency:CNY, amount:6.00",
                ShadowLog.getLogsForTag("CGPaymentCNHelper").get(0).msg);
        // The test wires status "4000" to a pay failure and "9000" below to success.
        PayTask.setResultStatus("4000");
        assertTrue(buy("gem_60").contains("|fail " + CGPaymentError.AlipayPayFailed().getErrCode() + " "));

        PayTask.setResultStatus("9000");
        String paid = buy("gem_60");
        String orderId = paid.substring("order ".length(), paid.indexOf('|'));
        // Success reports the order id through onPurchaseSuccessWithProviderId, not the cargo.
        assertEquals("order " + orderId + "|success " + orderId, paid);
        // A paid order also logs a purchase event that carries its order id and amount.
        assertTrue(ShadowLog.getLogsForTag("CGDataControl").stream().anyMatch(log -> log.msg.contains("EVENT_PURCHASE")
                && log.msg.contains("\"orderId\":\"" + orderId + "\"") && log.msg.contains("\"amount\":\"6.00\"")));
    }

    @Test
    public void orderErrorsReachTheDelegate() throws Exception {
        CGAlipayHelper helper = CGAlipayHelper.getInstance();
        String configured = helper.mPaymentServerUrl;
        // With no order URL the purchase fails before any order, so the fail is the only event.
        helper.mPaymentServerUrl = null;
        assertTrue(buy("gem_60").matches("fail " + CGPaymentError.PaymentOrderUrlError().getErrCode() + " [^|]*"));
        helper.mPaymentServerUrl = configured;

        String unknown = buy("gem_unknown");
        // The server's unknown-product answer reaches the delegate as error 4004 carrying the
        // server's errMsg.
        assertTrue(unknown, unknown.startsWith("fail 4004 ") && unknown.contains("\"errMsg\":\"unknown product\""));

        // A throwaway server on a free loopback port answers ok, with data but no order id.
        HttpServer noOrderId = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noOrderId.createContext("/", exchange -> {
            byte[] answer = "{\"status\":\"ok\",\"data\":\"app_id=dachina\"}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        noOrderId.start();
        helper.mPaymentServerUrl = "http://127.0.0.1:" + noOrderId.getAddress().getPort();
        assertTrue(buy("gem_60").startsWith("fail " + CGPaymentError.PaymentOrderNoExistError().getErrCode() + " "));
        noOrderId.stop(0);
        // Once that server is stopped the request gets no usable answer, which is a distinct
        // error.
        assertTrue(buy("gem_60").startsWith("fail " + CGError.UnsuccessfulPaymentResponsedata.getErrCode() + " "));
        helper.mPaymentServerUrl = configured;
    }

    @Test
    public void withoutAppIdAlipayCannotMakePurchases() throws Exception {
        // The helper is marked uninitialized so that initialize runs again with a config that has
        // a server URL but no app id.
        CGAlipayHelper.getInstance().helperInitialized = false;
        CGPayment.getInstance().initialize(new JSONObject(
                "{\"adapters\":[\"alipay\"],\"alipay\":{\"payment_server_url\":\"http://127.0.0.1:18480/payment\"}}"));
        assertFalse(CGAlipayHelper.getInstance().canMakePurchases());
    }
}
