package com.tencent.mtt.base.account;

/**
 * The account signed in on this device, if any.
 */
public class AccountInfo {

    boolean logined = false;

    /** 1 QQ account, 2 WeChat account. */
    public int mType = 1;
    public String qq = "";
    public String openid = "";
    public String sid = "";
    public String access_token = "";
    public String qbId = "";

    public boolean isQQAccount() {
        return mType != 2;
    }

    public boolean isLogined() {
        return logined;
    }

    /** The home page the account chose (0 or 1); -1 when it has chosen none. */
    public int getHomePageIndex() {
        return -1;
    }
}
