/*
 * The six sign-in fields are fixed at construction, while macKey and kid may be set afterwards and
 * stay null otherwise. toJson writes all eight under snake_case keys into a fresh object each
 * time.
 */
package com.caltanix.sdk.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user signed in through a social type; toJson is what the login callback receives.
 */
public class SocialUser {
    private final String uid;
    private final String pic;
    private final String name;
    private final String gender;
    private final String email;
    private final String accessToken;
    private String macKey;
    private String kid;

    public SocialUser(String uid, String pic, String name, String gender, String email, String accessToken) {
        this.uid = uid;
        this.pic = pic;
        this.name = name;
        this.gender = gender;
        this.email = email;
        this.accessToken = accessToken;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("pic", pic);
            json.put("name", name);
            json.put("gender", gender);
            json.put("email", email);
            json.put("access_token", accessToken);
            // org.json drops a key whose put value is null, so a macKey or kid never set is absent
            // from the JSON rather than null.
            json.put("mac_key", macKey);
            json.put("kid", kid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
