package com.tencent.mtt.base.account;

/**
 * The account signed in on this device, if any.
 */
public class AccountInfo {

    boolean logined = false;

    public boolean isLogined() {
        return logined;
    }

    /** The home page the account chose (0 or 1); -1 when it has chosen none. */
    public int getHomePageIndex() {
        return -1;
    }
}
