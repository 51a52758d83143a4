/*
 * Declares the two outcomes of an SDK call: a result string or a CGError.
 */
package com.caltanix.sdk;

/**
 * Result of an SDK call: the user JSON on success, the error otherwise.
 */
public interface CGCallback {

    void onSuccess(String result);

    void onError(CGError error);
}
