package com.tencent.mtt.browser.core;

import com.tencent.mtt.base.account.card.AccountRequest;

/**
 * One load of home page content: the card request it serves and the address of its content.
 */
public class HomeRequest {

    public final AccountRequest request;

    public final String url;

    public HomeRequest(AccountRequest request) {
        this.request = request;
        this.url = request != null ? request.data : null;
    }
}
