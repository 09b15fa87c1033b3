package com.tencent.mtt.base.account.card;

/**
 * A request for the content of one home page card; data names what the card shows.
 */
public class AccountRequest {

    public String data = null;
}
