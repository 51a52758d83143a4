/*
 * Sign-in, update, logout and login status are abstract. The lifecycle, activity result, login
 * notice and trace hooks do nothing by default, so a subclass overrides only those it needs.
 * helperConfig and helperInitialized are left for subclasses to set, and isHelperInitialized
 * reports false until one does.
 */
package com.caltanix.sdk.social;

import android.content.Intent;

import com.caltanix.sdk.CGCallback;

import org.json.JSONObject;

/**
 * One social type's sign-in. CGSocial initializes it with the type's section of the settings and
 * hands it the game's calls and the lifecycle.
 */
public abstract class BaseSocialHelper {

    protected JSONObject helperConfig;
    protected boolean helperInitialized = false;

    public abstract void initialize(JSONObject config) throws Exception;

    public boolean isHelperInitialized() {
        return helperInitialized;
    }

    public abstract void login(CGCallback callback);

    public abstract void userUpdate(CGCallback callback);

    public abstract void logout();

    public abstract boolean isUserLoggedIn();

    public abstract String getPlatformName();

    public void onPause() { }

    public void onResume() { }

    public void onDestroy() { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    /**
     * Receives the game player id once the player has logged in to the game.
     */
    public void onUserLogin(String playerId) { }

    public void onTraceData(String eventName, JSONObject params, int whichDataChannel) { }
}
