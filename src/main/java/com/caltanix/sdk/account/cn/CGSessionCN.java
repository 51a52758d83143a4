/*
 * Holds the logged-in account as a replaceable singleton. CGAccountCN fills it from the login and
 * account answers, and clear replaces the whole object on logout. The setters and clear are
 * package-private, so only code in the account.cn package changes the session, while anything can
 * read it.
 */
package com.caltanix.sdk.account.cn;

import com.caltanix.sdk.account.CGAccountType;

/**
 * The logged-in account: its fpid, how it logged in, its SNS name and its bound phone.
 */
public class CGSessionCN {
    /**
     * Not final, because clear replaces it; its fields start null until a login fills them.
     */
    private static CGSessionCN instance = new CGSessionCN();

    private String fpid;
    private CGAccountType accountType;
    private String snsName;
    private String mobile;

    public static CGSessionCN getInstance() {
        return instance;
    }

    /** Ends the session: the next one starts empty. */
    static void clear() {
        instance = new CGSessionCN();
    }

    public String getFpid() {
        return fpid;
    }

    void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public CGAccountType getAccountType() {
        return accountType;
    }

    void setAccountType(CGAccountType accountType) {
        this.accountType = accountType;
    }

    public String getSnsName() {
        return snsName;
    }

    public String getMobile() {
        return mobile;
    }

    void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
