/*
 * Wraps the TapTap SDK. initialize starts the SDK from client_id and client_token. login either
 * reuses the SDK's current account or starts a scoped login whose result arrives in
 * tapTapCallback. Both paths turn the account into a SocialUser and pass its JSON to the stored
 * loginCallback. loginCallback and user are instance state shared between login and that async
 * callback, so a second login before the first finishes replaces the callback the pending result
 * will reach. Logout, login state, the update prompt and the review screen call static TapTap
 * methods directly.
 */
package com.caltanix.sdk.social.taptap;

import android.content.Context;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.social.SocialUser;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.review.TapTapReview;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import org.json.JSONObject;

public class CGTaptapPresenter implements IPresenter {
    private static final String LOG_TAG = CGTaptapPresenter.class.getSimpleName();

    /**
     * Static singleton kept apart from the public constructor; objects made with new, such as the
     * helper's, are different instances.
     */
    private static CGTaptapPresenter instance= null;
    public  CGTaptapPresenter() {

    }
    private String clientId = null;
    private String clientToken = null;
    private String serverUrl = null;
    private SocialUser user;
    public static CGTaptapPresenter getInstance() {

        if (instance == null) {
            instance = new CGTaptapPresenter();
        }
        return instance;
    }

    @Override
    public void initialize(JSONObject config) throws Exception {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(LOG_TAG+" initialize config = " + config.toString()).build());
        // Both keys are required. Otherwise the SDK is not started and the method returns without
        // throwing, so the helper still marks itself initialized.
        if (config.has("client_id") && config.has("client_token")) {
            this.clientId = config.getString("client_id");
            this.clientToken = config.getString("client_token");
            // Initialization
            Context context = ContextConstantUtils.getActiveContext();
            // SDK logging follows the app's own log switch.
            boolean enableDebug = LogUtil.isLOG(); //debug 测试Log
            TapTapSdkOptions mTapTapOptions = new TapTapSdkOptions(clientId,clientToken, 0);
            mTapTapOptions.setEnableLog(enableDebug); //debug 测试Log
            TapTapSdk.init(context, mTapTapOptions);
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                    .logs(String.format(LOG_TAG+" TapTapSdk.init success :%s", this.clientId)).build());
        }
    }
    public CGCallback loginCallback;
    /**
     * Fills the SocialUser from open id, avatar, name and email, with two empty-string fields. The
     * mac key and kid are copied from the account's access token.
     */
    public SocialUser createUser(TapTapAccount account ) {
        AccessToken tk = account.getAccessToken();
        String openId = account.getOpenId();
        SocialUser mUser = new SocialUser(openId , account.getAvatar(), account.getName(), "",account.getEmail(), "");
        mUser.setMacKey(tk.getMacKey());
        mUser.setKid(tk.getKid());
        return mUser;
    }
    @Override
    public void login(CGCallback callback) {

        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(LOG_TAG + " login.").build());
        // Stored before branching so the async tapTapCallback can reach the same callback later.
        this.loginCallback = callback;
        // An existing account short-circuits: success is reported at once, with no login UI.
        TapTapAccount  mAccount = TapTapLogin.getCurrentTapAccount();
        if (mAccount != null) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                    .logs(LOG_TAG + " login: already").build());
         this.user=   this.createUser(mAccount);
         if (null!=loginCallback) {
             loginCallback.onSuccess(this.user.toJson());
         }
        } else {

            // Only the "public_profile" scope is requested.
            String[] scopes = {
                    "public_profile"
            };
            // Needs a current activity to host the login screen; the outcome comes back through
            // tapTapCallback.
            TapTapLogin.loginWithScopes(
                    ContextConstantUtils.getCurrentActivity(), // Активность авторизации
                    scopes,
                    tapTapCallback
            );
        }
    }

    @Override
    public void userUpdate(CGCallback callback) {
    }

    @Override
    public void logout() {
        TapTapLogin.logout();
    }

    @Override
    public boolean isUserLoggedIn() {
       // Depends only on the SDK's current account, not on the cached user field.
       return TapTapLogin.getCurrentTapAccount() !=null;
    }

    /**
     * An anonymous inner class, so it writes to this presenter's user and reads its loginCallback.
     */
    TapTapCallback<TapTapAccount> tapTapCallback = new TapTapCallback<TapTapAccount>() {
        @Override
        public void onSuccess(final TapTapAccount data) {
            // A null account counts as a failure and is reported as TapTapLoginFailed.
            if (data != null) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d).subModule(CGNormalReportLog.TAPTAP_MODULE)
                        .logs(LOG_TAG + " login onSuccess. ").build());
                // Токен успешно получен
                SocialUser user = createUser(data);
                CGTaptapPresenter.this.user = user;
                if (null != loginCallback) {
                    loginCallback.onSuccess(CGTaptapPresenter.this.user.toJson());
                }
            } else {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE)
                        .logLevel(CGLog.LogLevel.e).subModule(CGNormalReportLog.TAPTAP_MODULE)
                        .errorCode(CGError.TapTapLoginFailed.getErrCode())
                        .logs(LOG_TAG + " login failed. ").build());
                if (null != loginCallback) {
                    loginCallback.onError(CGError.TapTapLoginFailed);
                }
            }
        }
        @Override
        public void onFail(TapTapException error) {
            // Ошибка в получении
            CGError cgError = CGError.TapTapLoginFailed;
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.e).subModule(CGNormalReportLog.TAPTAP_MODULE)
                    .errorCode(cgError.getErrCode())
                    .logs(LOG_TAG + " authorization failed. cause: " + error.getMessage() ).build());
            if (null != loginCallback){
                loginCallback.onError(cgError);
            }
        }
        @Override
        public void onCancel() {
            // Пользователь отменил авторизацию
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                    .logs(LOG_TAG + " authorization cancelled").build());
            if (null != loginCallback){
                // A cancel is reported through onError with TapTapUserCancel, not as a success.
                loginCallback.onError(CGError.TapTapUserCancel);
            }
        }
    };
    @Override
    public String getPlatformName() {
        // Returns the shared social module constant rather than a TapTap-specific name.
        return CGNormalReportLog.SOCIAL_MODULE;
    }

    @Override
    public void tryToUpdateApp(CGCallback callback) {
        //tryToUpdateApp
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(LOG_TAG +" tryToUpdateApp start").build());
        // Only the cancel path reports back. callback is used without a null check, so a non-null
        // callback is required.
        TapTapUpdate.updateGame(
                ContextConstantUtils.getCurrentActivity(), // Активность, которая вызывает диалог обновления
                new TapTapUpdateCallback() {
                    @Override
                    public void onCancel() { //  Диалог отменен
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                                .logs(LOG_TAG +" tryToUpdateApp: " + CGError.CGUserCancelled.toJsonString()).build());
                        callback.onError(CGError.CGUserCancelled);
                    }
                }
        );
    }
    @Override
    public void openReview() {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(LOG_TAG+" openReview()").build());
        // Fire-and-forget: no result is reported to the caller.
        TapTapReview.openReview();
    }
}
