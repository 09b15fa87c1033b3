package com.tencent.mtt.browser.homepage.cards;

import com.tencent.mtt.base.account.card.AccountRequest;

/**
 * How a home page view reports its loads and asks its host for room.
 */
public class HomePageCallback {

    public interface Listener {

        public void onRequestStart(AccountRequest request, boolean force);

        public void onContentReady(HomePageContent content, boolean fromCache, boolean force);

        public void onRequestFailed(AccountRequest request, int error, boolean force);

        public int getTopOffset();

        public int getContentWidth();

        public int getBottomOffset();

        public void onProgressChanged(int newProgress, int dh);

        public void onRecycle();
    }
}
