/*
 * Extends no shared base, unlike the ad helpers. helperInitialized starts false and is left to
 * subclasses to set once initialize succeeds.
 */
package com.caltanix.sdk.payment;

import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * A payment channel that CGPayment loads from its section of the settings.
 */
public abstract class BasePaymentHelper {

    protected boolean helperInitialized = false;

    public abstract void initialize(JSONObject config) throws Exception;

    /**
     * Whether this channel can take a purchase now; each channel decides.
     */
    public abstract boolean canMakePurchases();

    /** The channel's own BI payload for a payment, or null when it has none. */
    protected abstract JsonObject createBaseDateToBiPayment(String amount, Object externs);
}
