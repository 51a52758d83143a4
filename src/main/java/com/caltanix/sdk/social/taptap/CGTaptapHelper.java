/*
 * Adapts the TapTap presenter to the BaseSocialHelper contract. CGSocial reaches this lazily
 * created singleton through its static getInstance. Login, account update, logout, login state and
 * platform name are forwarded to mPresenter. mPresenter comes from
 * AopInvocationHandler.newInstance, so each call passes through that handler before it reaches the
 * CGTaptapPresenter. initialize runs only once, and it should come before login because the
 * presenter starts the SDK there.
 */
package com.caltanix.sdk.social.taptap;

import android.content.Intent;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.dynamicproxy.aop.AopInvocationHandler;
import com.caltanix.sdk.social.BaseSocialHelper;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import org.json.JSONObject;

public final  class CGTaptapHelper extends BaseSocialHelper {
    private static final String LOG_TAG = CGTaptapHelper.class.getSimpleName();
    private static final String SUB_MODULE_VERSION = String.format("%s.%s", "7.1.4.0", 0);

    /**
     * Created on the first getInstance call; the private constructor keeps that the only way to
     * obtain one.
     */
    private static CGTaptapHelper instance = null;
    /**
     * A new presenter, separate from CGTaptapPresenter's own static instance.
     */
    public IPresenter mPresenter = AopInvocationHandler.newInstance(new CGTaptapPresenter());

    public static CGTaptapHelper getInstance() {
        if (instance == null) {
            instance = new CGTaptapHelper();
        }
        return instance;
    }

    private CGTaptapHelper() { }

    @Override
    public void initialize(JSONObject config) throws Exception {
        // A repeated initialize returns at once and keeps the first config.
        if (isHelperInitialized()) {
            return;
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,"wechat").logLevel(CGLog.LogLevel.d)
                .logs(String.format("Module:%s,Version:%s", LOG_TAG, SUB_MODULE_VERSION)).build());
        // If this throws, the flags below stay unset and CGSocial does not store this helper.
        mPresenter.initialize(config);
        this.helperConfig = config;
        helperInitialized = true;
    }

    @Override
    public void login(CGCallback callback) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,"facebook").logLevel(CGLog.LogLevel.d)
                .logs("CGWechatHelper login.").build());
        if ( null != mPresenter) {
            mPresenter.login(callback);
        }
    }

    @Override
    public void userUpdate(CGCallback callback) {
        if (null != mPresenter) {
            mPresenter.userUpdate(callback);
        }
    }

    @Override
    public void logout() {
        if (null != mPresenter) {
            mPresenter.logout();
        }
    }

    @Override
    public boolean isUserLoggedIn() {
        if (null != mPresenter) {
            return mPresenter.isUserLoggedIn();
        }
        return false;
    }

    @Override
    public String getPlatformName() {
        if (null != mPresenter) {
            return mPresenter.getPlatformName();
        }
        return "";
    }

   public void tryToUpdate(CGCallback callback) {
        // Any exception from starting the update is printed and swallowed, so callers hear only
        // through the callback.
        try {

            if (null != mPresenter) {
                mPresenter.tryToUpdateApp(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
   }

    public void openReview() {
        if (null != mPresenter) {
            mPresenter.openReview();
        }
    }

    /**
     * Only logs the codes; nothing is forwarded to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,"facebook").logLevel(CGLog.LogLevel.d)
                .logs("FunplusWechatHelper onActivityResult = " + requestCode +" "+ resultCode).build());
    }
}
