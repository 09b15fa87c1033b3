package com.tencent.mtt.base.account;

/**
 * Told when the account in use changes (sign-in, sign-out, switch), with the old and new user ids.
 */
public interface AccountListener {
    void onUserSwitch(String oldID, String newID);
}
