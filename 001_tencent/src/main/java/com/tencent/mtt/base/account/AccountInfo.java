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
    /** The QQ sign-in ticket. */
    public String A2 = "";
    /** The web ticket that the sid service hands out for a QQ account. */
    public String stWxWeb = "";
    public String nickName = "";
    /** Where the account's head image is; its bytes once loaded. */
    public String iconUrl = "";
    public byte[] iconData;

    public boolean isQQAccount() {
        return mType != 2;
    }

    public boolean isWXAccount() {
        return mType == 2;
    }

    /** The QQ number of a QQ account, the open id of a WeChat account. */
    public String getQQorWxId() {
        return isQQAccount() ? qq : openid;
    }

    /** The sign-in token: the A2 ticket of a QQ account, the access token of a WeChat account. */
    public String getQQorWxToken() {
        return isQQAccount() ? A2 : access_token;
    }

    /** The user the cloud-file requests are made for: the QQ number or the WeChat open id. */
    public String getUserId() {
        return getQQorWxId();
    }

    /** The kind of sign-in sent with the cloud-file requests: 1 QQ, 2 WeChat. */
    public int getLoginType() {
        return mType;
    }

    public boolean isLogined() {
        return logined;
    }

    /** The home page the account chose (0 or 1); -1 when it has chosen none. */
    public int getHomePageIndex() {
        return -1;
    }

    @Override
    public String toString() {
        return "type=" + mType + ",id=" + getQQorWxId() + ",qbId=" + qbId + ",logined=" + logined;
    }

    public String skey = "";
}
