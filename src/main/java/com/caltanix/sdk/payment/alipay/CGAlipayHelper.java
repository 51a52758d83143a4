/*
 * Runs an Alipay purchase in three steps. It asks the payment server to create an order and return
 * a signed order string, passes that string to the Alipay SDK's PayTask on a worker thread, and
 * turns the SDK result into a success, cancel or failure report for CGPayment's delegate. A single
 * shared instance holds the product id, pass-through cargo, order id and amount between these
 * steps, so the result handler reads whatever the latest buy and order response stored. initialize
 * must succeed before purchases are possible; canMakePurchases reports that flag.
 */
package com.caltanix.sdk.payment.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.internal.NetworkExtendedParameters;
import com.caltanix.sdk.payment.BasePaymentHelper;
import com.caltanix.sdk.payment.CGPayment;
import com.caltanix.sdk.payment.CGPaymentError;
import com.caltanix.sdk.payment.cn.CGPaymentCNHelper;
import com.caltanix.sdk.utils.EncryptionUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CGAlipayHelper extends BasePaymentHelper {

    private static String LOG_TAG= "CGAlipayHelper";

    /**
     * Tag that aliPay puts on the SDK result message; mHandler acts only on messages with this tag
     * and ignores any other.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Path segment that getOrderId appends to the base server URL. initialize also strips it from
     * the configured URL so that the base ends one level above it.
     */
    private static final String ALIPAY_SIGN_DATA = "payment/alipay_sign_data/";

    private static int PAY_SUCCESS = 0;
    private static int PAY_ERROR = -1;
    private static int PAY_CANCEL = -2;

    private static String REQUEST_OK = "ok";

    private String productId = null;
    private String throughCargo = null;
    /**
     * Starts empty and is set only from the "amount" in the order response's extra_data. It is
     * never reset, so a later order without extra_data reuses the previous purchase's amount.
     */
    private String amount = "";

    public String mPaymentServerUrl = null;

    public String paymentAppId = null;

    /**
     * Set only when the server returns a non-empty order_id. The success event and both failure
     * branches of mHandler read it.
     */
    private String OrderId="";

    private RequestQueue requestQueue;

    /**
     * Bound to the main looper, so the SDK result is always handled on the main thread even though
     * payV2 runs on its own thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // "9000" is treated as success and "6001" as a user cancel. Any other status,
                    // including an empty or missing one, falls through to the failure branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功 重置 支付请求次数
                        CGPaymentCNHelper.getInstance().alipayPaySuccessResetWechatPayCount();
                        // Offline games receive their own throughCargo back. Online games receive
                        // the server order id, tagged with the provider-id result type.
                        if (ContextConstantUtils.IS_OFFLINE_GAMES) {
                            sendResult(CGPayment.ResultType.PURCHASESUCCESS, productId, throughCargo);
                        } else {
                            sendResult(CGPayment.ResultType.PURCHASESUCCESSWITHPROVIDERID, productId, OrderId);
                        }
                        // The purchase event uses productId as both type and name. The amount is
                        // whatever the order response supplied and may be the empty string.
                        Map<String, String> params = new HashMap<>();
                        params.put("type", productId);
                        params.put("name", productId);
                        params.put("orderId", OrderId);
                        params.put("channel", "ali");
                        params.put("currency", "CNY");
                        params.put("amount", amount);
                        params.put("status","1");

                        CGDataControl.logCommonEvent(
                                "EVENT_PURCHASE", params);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // A cancel is returned to the delegate without the remote log report
                            // that the generic failure branch sends.
                            CGError.PaymentError paymentError = new CGError.PaymentError(productId,throughCargo,OrderId);
                            CGError error = CGPaymentError.AlipayCancel();
                            error.setPaymentError(paymentError);
                            sendResult(CGPayment.ResultType.PURCHASEFAIL, error);
                        } else {
                            // A generic failure attaches the whole PayResult text as extra. It
                            // also sends Alipay's raw status as the third-party error code in a
                            // rum error log.
                            CGError.PaymentError paymentError = new CGError.PaymentError(productId,throughCargo,OrderId);
                            CGError error = CGPaymentError.AlipayPayFailed();
                            error.setPaymentError(paymentError);
                            error.setExtra(payResult.toString());
                            sendResult(CGPayment.ResultType.PURCHASEFAIL, error);
                            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.PAYMENT_MODULE)
                                    .subModule(CGNormalReportLog.ALIPAY_MODULE)
                                    .logType(CGLog.LogType.rum)
                                    .logLevel(CGLog.LogLevel.e)
                                    .thirdSdkErrorCode(resultStatus)
                                    .errorCode(error.getErrCode())
                                    .logs("AlipayPayFailed:" + error.toJsonString())
                                    .build());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private CGAlipayHelper() { }

    /**
     * Holder class: the instance is created when getInstance first touches SINGLE. JVM class
     * initialisation makes that creation happen exactly once across threads.
     */
    private static class SINGLE{
        private static CGAlipayHelper INSTANCE = new CGAlipayHelper();
    }

    public static CGAlipayHelper getInstance() { return SINGLE.INSTANCE; }

    @Override
    public void initialize(JSONObject jsonObject) throws Exception {

        // Once initialized, later calls return at once, so a second configuration is ignored.
        if (helperInitialized) {
            return;
        }

        if(jsonObject.has("payment_server_url")){
            mPaymentServerUrl = jsonObject.getString("payment_server_url") + "/alipay_sign_data/";
            if(!TextUtils.isEmpty(mPaymentServerUrl)) {
                mPaymentServerUrl = mPaymentServerUrl.replace(ALIPAY_SIGN_DATA, "");
            }
        }
        // getString throws if payment_app_id is absent. The exception propagates before the flag
        // is set, so a later call can retry.
        paymentAppId = jsonObject.getString("payment_app_id");

        helperInitialized = true;
        LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG,"CGAlipayHelper initialize");
    }

    /**
     * Picks the base URL in priority order: CGPayment's payment URL, then the configured URL, then
     * CGPayment's first-domain URL. An empty result makes getOrderId fail the purchase before any
     * request is sent.
     */
    private String getPaymentServerUrl() {
        if (!TextUtils.isEmpty(CGPayment.getInstance().getPaymentUrl())) {
            return  CGPayment.getInstance().getPaymentUrl();

        } else if (!TextUtils.isEmpty(mPaymentServerUrl)) {

            // The trailing slash is written back into the field, so it is added only once.
            if (!mPaymentServerUrl.endsWith("/")) {
                mPaymentServerUrl = mPaymentServerUrl + "/";
            }
            return mPaymentServerUrl;
        } else if (!TextUtils.isEmpty(CGPayment.getInstance().getPaymentFirstDomainUrl())){
            return  CGPayment.getInstance().getPaymentFirstDomainUrl();
        } else {
            return "";
        }

    }

    /**
     * With no delegate registered, the result is dropped without any other signal.
     */
    private void sendResult(CGPayment.ResultType result, Object... objs) {
        if( CGPayment.getInstance().getDelegate() == null) {
            return;
        }
        CGPayment.getInstance().sendResultToDelegate(result,objs);
    }

    @Override
    public boolean canMakePurchases() {
        LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG,"alipay canMakePruchases:" + helperInitialized);
        return helperInitialized;
    }


    /**
     * productId and throughCargo are stored on the singleton for the result handler to read.
     * Calling buy again before the first result arrives replaces them.
     */
    public void buy(String productId, String appServId, String throughCargo) {
        this.productId = productId;
        this.throughCargo = throughCargo;
        getOrderId(productId, appServId, throughCargo);
    }


    /**
     * Builds the signed order-creation request and queues it on Volley. The response listener
     * stores the order id and amount, then starts aliPay. Every failure path ends in a
     * PURCHASEFAIL result, and there is no return value.
     */
    private void getOrderId(final String productId, String appServId, String throughCargo) {
        LogUtil.terminal(LogUtil.LogType.d,LogUtil.NetLogType.rum, LOG_TAG,
                String.format("productId:%s,throughCargo:%s,amount:%s",productId,throughCargo,amount));
        // No order id exists yet, so the error carries only the product and cargo. The response
        // listener adds the raw response text later.
        final CGError.PaymentError paymentError = new CGError.PaymentError(productId,throughCargo);
        String requestUrl = getPaymentServerUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            CGError urlError = CGPaymentError.PaymentOrderUrlError();
            urlError.setPaymentError(paymentError);
            sendResult(CGPayment.ResultType.PURCHASEFAIL, urlError);
            return;
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("appid", paymentAppId);
        params.put("uid", ContextConstantUtils.getUserId());
        params.put("product_id", productId);
        params.put("through_cargo", throughCargo);

        // The locally stored id card is sent only when present. The verification status is always
        // sent and defaults to "0".
        String idCard = LocalStorageUtils.retrieve(ContextConstantUtils.getActiveContext(), "id_card", "");
        if (!TextUtils.isEmpty(idCard)) {
            params.put("id_card", idCard);
        }
        int idCardState = LocalStorageUtils.retrieveInt(ContextConstantUtils.getActiveContext(), "verify_idcard_status", 0);
        params.put("verify_status", String.valueOf(idCardState));

        params.put("bi_data", CGPaymentCNHelper.getInstance().createBaseDateToBiPayment(productId, "alipay").toString());

        if (!TextUtils.isEmpty(appServId)) {
            params.put("appservid", appServId);
        }

        CGJsonRequest orderRequest;

        final String url = requestUrl + ALIPAY_SIGN_DATA;
        LogUtil.terminal(LogUtil.LogType.d,LogUtil.NetLogType.rum, LOG_TAG,
                String.format("alipay:Buy sendRequest parameters = %s, url= %s", params.toString(), url));

        // One request queue serves every purchase; it is made on the first one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ContextConstantUtils.getActiveContext());
        }
        orderRequest = new CGJsonRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                paymentError.setOriginalResponse(response.toString());
                // Starts as the shared UnsuccessfulPaymentResponsedata error. It stays so when the
                // server's failure reply has no data, and in the catch block.
                CGError error = CGError.UnsuccessfulPaymentResponsedata;
                error.setPaymentError(paymentError);
                try {
                    String status = response.optString("status");
                    final String data = response.optString("data");
                    LogUtil.terminal(LogUtil.LogType.d,LogUtil.NetLogType.rum, LOG_TAG,
                            "payment getOrderId response:" + response.toString(4));
                    // Payment proceeds only when status is exactly "ok" and data is non-empty.
                    // data is the order string handed unchanged to the Alipay SDK.
                    if(REQUEST_OK.equals(status) && !TextUtils.isEmpty(data)) {
                        String orderId = response.optString("order_id");
                        if (!TextUtils.isEmpty(orderId)) {
                            OrderId = orderId;
                            // The delegate learns the order id before the SDK is shown. If
                            // extra_data then fails to parse, the catch block still reports
                            // PURCHASEFAIL after this notice.
                            sendResult(CGPayment.ResultType.ONCREATEORDERIDCOMPLETE, productId, orderId, throughCargo);
                            if (response.has("extra_data")) {
                                String extra_data = response.optString("extra_data", "");
                                if (!TextUtils.isEmpty(extra_data)) {
                                    JSONObject extra_data_json = new JSONObject(extra_data);
                                    amount = extra_data_json.optString("amount");
                                }
                            }
                            // Runs after extra_data is read, so the amount passed here is current
                            // when extra_data carried one and otherwise the last stored value.
                            CGPaymentCNHelper.getInstance().setOrderByReyun(OrderId, "CNY", amount);
                            LogUtil.terminal(LogUtil.LogType.d,LogUtil.NetLogType.rum, LOG_TAG,
                                    "Request sent, try to consume purchase:" + data);
                            aliPay(data);
                        } else {
                            error = CGPaymentError.PaymentOrderNoExistError();
                            error.setPaymentError(paymentError);
                            sendResult(CGPayment.ResultType.PURCHASEFAIL, error);
                            LogUtil.terminal(LogUtil.LogType.d,LogUtil.NetLogType.rum, LOG_TAG,
                                    "error:alipay orderid is empty");
                        }
                    } else {
                        LogUtil.terminal(LogUtil.LogType.e,LogUtil.NetLogType.rum, LOG_TAG,
                                "Failed to send request");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("error_original","server");
                            json.put("errorMessage", "request server get wrong response");
                            json.put("type", "alipay");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CGDataControl.logPayment("", "", "", null, json);
                        // A failure reply's data is parsed for "code" and "message". A missing
                        // key, non-JSON data or a non-numeric code throws into the catch below,
                        // which reports the default error instead.
                        if(!TextUtils.isEmpty(data)) {
                            JSONObject dataObj = new JSONObject(data);
                            String code = dataObj.getString("code");
                            String message = dataObj.getString("message");
                            error = CGError.createUnKnowError(Integer.parseInt(code), message);
                        }
                        error.setPaymentError(paymentError);
                        LogUtil.terminal(LogUtil.LogType.d,LogUtil.NetLogType.rum, LOG_TAG,
                                "payment onPurchaseError:" + error.toJsonString());
                        sendResult(CGPayment.ResultType.PURCHASEFAIL, error);
                    }
                } catch (Exception e) {
                    // Every exception in the response handling ends here. A server log entry is
                    // written, the exception message is attached as extra, and the purchase fails.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("error_original","server");
                        json.put("errorMessage", "request server response json resolve fail");
                        json.put("type", "alipay");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    CGDataControl.logPayment("", "", "", null, json);
                    LogUtil.terminal(LogUtil.LogType.d,LogUtil.NetLogType.rum, LOG_TAG,
                            "payment JSONException:" + error.toJsonString());
                    error.setExtra(e.getMessage());
                    sendResult(CGPayment.ResultType.PURCHASEFAIL, error);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace();
                LogUtil.terminal(LogUtil.LogType.e,LogUtil.NetLogType.rum, LOG_TAG,
                        "payment onErrorResponse:" + error.toString());
                //调用域名检测
                CGPayment.getInstance().retryCheckPaymentDomain();
                // Network failures first ask CGPayment to re-check the payment domain. They then
                // fail the purchase with the Volley message as extra.
                CGError error1 = CGError.UnsuccessfulPaymentResponsedata;
                error1.setExtra(error.getLocalizedMessage());
                error1.setPaymentError(paymentError);
                sendResult(CGPayment.ResultType.PURCHASEFAIL, error1);
            }
        });
        NetworkExtendedParameters parameters = new NetworkExtendedParameters();
        parameters.moduleName = CGNormalReportLog.PAYMENT_MODULE;
        parameters.subModuleName = CGNormalReportLog.ALIPAY_MODULE;
        orderRequest.setNetworkExtendedParameters(parameters);
        // Each attempt gets a 10 second timeout, combined with Volley's default retry count and
        // backoff multiplier.
        orderRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 请求签名
        orderRequest.setAuth(EncryptionUtils.makeSignatureV3(params));
        // The signature is computed over the same params map that is sent, so every params.put
        // must come before setAuth.
        requestQueue.add(orderRequest);
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. Its result
     * map is posted to mHandler as an SDK_PAY_FLAG message, and nothing else waits on the thread.
     */
    private void aliPay(final String orderInfo){

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ContextConstantUtils.getCurrentActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Logs the raw SDK result map under the "msp" tag before it is handed to the
                // main-thread handler.
                LogUtil.terminal(LogUtil.LogType.d,LogUtil.NetLogType.rum,"msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };


        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Returns null here. getOrderId builds its BI data through CGPaymentCNHelper rather than
     * through this method.
     */
    @Override
    protected JsonObject createBaseDateToBiPayment(String amount, Object externs) {
        return null;
    }
}
