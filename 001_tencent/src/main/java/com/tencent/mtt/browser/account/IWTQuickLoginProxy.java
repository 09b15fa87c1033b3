package com.tencent.mtt.browser.account;

/**
 * The QQ sign-in service: signs a QQ number in (handing the account to the account service), and
 * exchanges the stored tickets of a QQ account for new ones, telling its
 * state listeners the outcome.
 */
public interface IWTQuickLoginProxy {
    /** True when the account has no stored tickets to exchange and must sign in again. */
    boolean isNeedLoginWithPassword(String qq);

    void addWTLoginStateListener(IWTLoginStateListener listener);

    void clearWTLoginStateListener(IWTLoginStateListener listener);

    void exchangeTickets(String qq);

    void login(String qq);
}
