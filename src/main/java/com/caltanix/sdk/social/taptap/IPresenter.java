/*
 * Contract that CGTaptapHelper calls through mPresenter, covering SDK setup, login, account
 * update, logout, login state, platform name, update prompt and the review screen.
 */
package com.caltanix.sdk.social.taptap;

import com.caltanix.sdk.CGCallback;

import org.json.JSONObject;

public interface IPresenter {

   public void initialize(JSONObject config) throws Exception;

    public void login(CGCallback callback);

    public void userUpdate(CGCallback callback);

    public void logout();

    public boolean isUserLoggedIn() ;

    public String getPlatformName();

    public void tryToUpdateApp(CGCallback callback);

    public void openReview();
}
