/*
 * makeSignatureV3 is deterministic: the same params give the same 64-character lowercase hex
 * string whatever the input map's order, because the copy sorts names by String order.
 */
package com.caltanix.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signatures of the SDK's requests.
 */
public class EncryptionUtils {

    /** The SHA-256 hex of the params sorted by name and joined as name=value&name=value. */
    public static String makeSignatureV3(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts case-sensitively, so "B" comes before "a". Copying a map that holds a null
        // name throws NullPointerException, and a null value is appended as "null".
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // For example, {b=2, a=1} becomes "a=1&b=2" before hashing.
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, zero-padded; byte 10 gives "0a" and
                // byte -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required MessageDigest algorithm on every Java platform, so this wrap
            // is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
