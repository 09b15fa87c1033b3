package com.tencent.mtt.browser.homepage.navi.cards;

import com.tencent.mtt.base.account.card.CardCallback;

/**
 * A card as shown on the home page: it receives the cards fetched for it and is told when it has
 * been shown.
 */
public interface HomeCard extends CardCallback
{
	void onShown();
}
