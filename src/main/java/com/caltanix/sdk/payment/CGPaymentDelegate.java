/*
 * The game implements all four; CGPayment.sendResultToDelegate calls exactly one of them per
 * result, chosen by ResultType.
 */
package com.caltanix.sdk.payment;

import com.caltanix.sdk.CGError;

/**
 * The game's listener for purchases, handed in with CGPayment.setDelegate.
 */
public interface CGPaymentDelegate {

    /**
     * Reached through ResultType.ONCREATEORDERIDCOMPLETE, with its three arguments in this order.
     */
    void onCreateOrderIdComplete(String productId, String orderId, String throughCargo);

    /** Offline games: the purchase succeeded, with the game's through-cargo. */
    void onPurchaseSuccess(String productId, String throughCargo);

    /** Online games: the purchase succeeded, with the server's order id. */
    void onPurchaseSuccessWithProviderId(String productId, String orderId);

    void onPurchaseFail(CGError error);
}
