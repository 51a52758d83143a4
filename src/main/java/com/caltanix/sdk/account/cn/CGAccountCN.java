/*
 * Runs the China account flow against the account server. initialize reads the account section and
 * builds the request queue, and it must finish before any other call, since request needs both the
 * server URL and the queue. Every call posts params through request, which splits the server's
 * answer into data or an error for a CommonCallBack. Guest login, phone binding and social binding
 * then copy the server's account into CGSessionCN, CGDataControl and ContextConstantUtils through
 * setAccountInfo, and logout empties those same stores.
 */
package com.caltanix.sdk.account.cn;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.account.bean.CGSUserCenterConfig;
import com.caltanix.sdk.account.cn.views.WindowManagerCN;
import com.caltanix.sdk.account.removal.global.CGRemoveAccountManager;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.social.CGSocial;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The China account module: the guest login, the account requests to the account server and the
 * user center's switches from the settings.
 */
public class CGAccountCN extends BaseModule {
    private static final String LOG_TAG = CGAccountCN.class.getSimpleName();
    private static final CGAccountCN instance = new CGAccountCN();
    /**
     * Local storage key of the guest device id, which login creates once and then reuses.
     */
    private static final String DEVICE_ID = "account_device_id";

    public static final String ACCOUNT_USER_SERVER_PROTOCOL_URL = "file:///android_asset/dd_user_agreement.html";
    public static final String ACCOUNT_USER_PRIVACY_PROTOCOL_URL = "file:///android_asset/dd_privacy_policy.html";

    /**
     * Public and read directly, while the other switches sit behind getters.
     */
    public boolean enableAccountDeletion;
    private boolean hideUidLayout;
    private boolean enableLogoutInUserCenter;
    private String accountServerUrl;
    private RequestQueue requestQueue;
    private final Queue<Runnable> jobsQueue = new LinkedList<>();

    public interface CommonCallBack {
        void commonCallBack(JSONObject pData, CGError pError);
    }

    public static CGAccountCN getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) throws Exception {
        // getString throws when account_server_url is missing, so CGSdk skips the whole module and
        // moduleInitialized stays false. The optBoolean switches default to false.
        accountServerUrl = config.getString("account_server_url");
        hideUidLayout = config.optBoolean("hide_uid_layout");
        enableLogoutInUserCenter = config.optBoolean("enable_logout_in_user_center");
        enableAccountDeletion = config.optBoolean("enable_account_deletion");
        CGRemoveAccountManager.getInstance().setConfig(new CGSUserCenterConfig(config.optBoolean("show_delete_account_entry")));
        // Needs the activity CGSdk.onCreate recorded, since getActiveContext is null before that.
        requestQueue = Volley.newRequestQueue(ContextConstantUtils.getActiveContext());
        moduleInitialized = true;
    }

    public boolean hideUidLayout() {
        return hideUidLayout;
    }

    public boolean isEnableLogoutInUserCenter() {
        return enableLogoutInUserCenter;
    }

    /** Guest login with this device's id, made on the first login and kept on the device. */
    public void login(CommonCallBack callBack) {
        Context context = ContextConstantUtils.getActiveContext();
        String deviceId = LocalStorageUtils.retrieve(context, DEVICE_ID, null);
        // Only the first login on a device makes an id; every later login sends the stored one
        // until local storage is cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            LocalStorageUtils.store(context, DEVICE_ID, deviceId);
        }
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        request("guest_login", params, (data, error) -> {
            if (error == null) {
                // The session is filled before the uid is set and the modules are told, so a
                // module's onUserLogin can already read the whole session.
                CGSessionCN session = CGSessionCN.getInstance();
                // optString gives "" when the answer has no fpid, so a login can succeed with an
                // empty fpid.
                session.setFpid(data.optString("fpid"));
                session.setAccountType(CGAccountType.Guest);
                setAccountInfo(data);
                ContextConstantUtils.getCurrentUser().setUid(session.getFpid());
                CGSdk.onUserLogin(session.getFpid());
            }
            // Called for both outcomes, after the state is updated; on an error, data is null and
            // nothing is stored.
            callBack.commonCallBack(data, error);
        });
    }

    /** Asks the server for the account, its removal status included. */
    public void getAccountInfo(CommonCallBack callBack) {
        request("info", sessionParams(), callBack);
    }

    public void bindMobile(String mobile, CommonCallBack callBack) {
        Map<String, String> params = sessionParams();
        params.put("mobile", mobile);
        // A success refreshes all the account info from the answer, not only the phone.
        request("bind_mobile", params, (data, error) -> {
            if (error == null) {
                setAccountInfo(data);
            }
            callBack.commonCallBack(data, error);
        });
    }

    /** Logs in to the social type, binds that account to this one and reloads the user center. */
    public void bind(CGAccountType type) {
        // The social type is the lower-cased enum name, so TapTap logs in as "taptap".
        CGSocial.getInstance().onSocialLogin(type.name().toLowerCase(), new CGCallback() {
            @Override
            public void onSuccess(String result) {
                Map<String, String> params = sessionParams();
                try {
                    // The result must be the social user's JSON with a uid; a missing name sends
                    // an empty nick_name.
                    JSONObject user = new JSONObject(result);
                    params.put("platform", type.getSocialPlatform());
                    params.put("social_id", user.getString("uid"));
                    params.put("nick_name", user.optString("name"));
                } catch (JSONException e) {
                    // A result that can't be read goes to this callback's own onError, which only
                    // logs it. bind has no caller callback, so every failure ends in the log.
                    onError(CGError.createUnKnowError(-1, e.getMessage()));
                    return;
                }
                request("bind_social", params, (data, error) -> {
                    if (error == null) {
                        setAccountInfo(data);
                        // The windows reload only after the new bind details are stored, so they
                        // show the new binding.
                        WindowManagerCN.getInstance().reloadWindows();
                    } else {
                        onError(error);
                    }
                });
            }

            @Override
            public void onError(CGError error) {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "bind " + type + " fail: " + error.toJsonString());
            }
        });
    }

    /** Asks the server to start deleting this account. */
    public void requestAccountDeletion(CommonCallBack callBack) {
        request("delete", sessionParams(), callBack);
    }

    /** Asks the server to revoke the account's pending deletion. */
    public void revokeAccountDeletion(CommonCallBack callBack) {
        request("revoke", sessionParams(), callBack);
    }

    /** Ends the session and closes the account windows. */
    public void logout() {
        // clear swaps in a new session object, so code must call CGSessionCN.getInstance() again
        // rather than keep an old reference.
        CGSessionCN.clear();
        // Resets to an empty list, an empty map and a uid of "", the same state as before any
        // login.
        CGDataControl.setChinaBindDetailList(new ArrayList<>());
        ContextConstantUtils.setNormalKV("social_detail", new HashMap<String, JSONObject>());
        ContextConstantUtils.getCurrentUser().setUid("");
        WindowManagerCN.getInstance().closeWindows();
    }

    public void showUserCenter() {
        WindowManagerCN.getInstance().showUserCenter();
    }

    public void runJobsInQueue() {
        // Runs and removes jobs in the order they were added. A job that queues another has it run
        // in this same call, since the loop stops only when the queue is empty.
        while (!jobsQueue.isEmpty()) {
            jobsQueue.poll().run();
        }
    }

    public void onCloseUserCenter() {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "onCloseUserCenter");
    }

    private Map<String, String> sessionParams() {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null fpid, as before any login, into the text "null".
        params.put("fpid", String.valueOf(CGSessionCN.getInstance().getFpid()));
        return params;
    }

    /** Takes the bound phone, the bind detail list and the bound names from the server's account. */
    private void setAccountInfo(JSONObject data) {
        // optString gives "" when there is no mobile, and that "" is stored as the bound phone.
        CGSessionCN.getInstance().setMobile(data.optString("mobile"));
        List<String> bindDetails = new ArrayList<>();
        JSONArray details = data.optJSONArray("bind_detail");
        // A missing bind_detail gives an empty list, and non-string entries are stored as their
        // text.
        for (int i = 0; details != null && i < details.length(); i++) {
            bindDetails.add(details.optString(i));
        }
        CGDataControl.setChinaBindDetailList(bindDetails);
        HashMap<String, JSONObject> socialDetail = new HashMap<>();
        JSONObject social = data.optJSONObject("social_detail");
        if (social != null) {
            for (Iterator<String> keys = social.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optJSONObject gives null for a member that is not an object, so the map can hold
                // null values.
                socialDetail.put(key, social.optJSONObject(key));
            }
        }
        // Replaces the previous map rather than merging into it, so a platform the answer no
        // longer lists disappears.
        ContextConstantUtils.setNormalKV("social_detail", socialDetail);
    }

    /** Posts the params to the account server; the answer is {code, data} or {code, message}. */
    private void request(String path, Map<String, String> params, CommonCallBack callBack) {
        // The URL is the server URL, a slash and the path, so guest_login posts to
        // account_server_url followed by /guest_login. The queue delivers the answer on the main
        // thread.
        requestQueue.add(new CGJsonRequest(accountServerUrl + "/" + path, params, answer -> {
            // An answer with no code reads as 0 and counts as success, with null data if there is
            // no data object. {"code":0,"data":{...}} passes the data on; {"code":7,"message":"x"}
            // gives an error with code 7 and message x.
            if (answer.optInt("code") == 0) {
                callBack.commonCallBack(answer.optJSONObject("data"), null);
            } else {
                callBack.commonCallBack(null, CGError.createUnKnowError(answer.optInt("code"), answer.optString("message")));
            }
        }, error -> {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, path + " fail: " + error);
            // A failure with no server answer always gets code -1, with the error's text as the
            // message.
            callBack.commonCallBack(null, CGError.createUnKnowError(-1, String.valueOf(error)));
        }));
    }
}
