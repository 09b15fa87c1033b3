package com.tencent.mtt.browser.homepage;

import android.content.Context;

import com.tencent.mtt.base.account.card.AccountRequest;
import com.tencent.mtt.browser.homepage.cards.HomePageLayout;

import java.util.ArrayList;

/**
 * Where the card store reaches the home page: the card page, and the cards a sync removed.
 */
public class HomeCardSink
{
	private final HomePage cardPage;

	public HomeCardSink(Context context)
	{
		cardPage = new HomePage(context);
	}

	public HomePage getCardPage()
	{
		return cardPage;
	}

	/** Takes the removed cards off the page, without animation. */
	public void onCardsRemoved(ArrayList<AccountRequest> cards)
	{
		HomePageLayout layout = cardPage.getLayout();
		for (AccountRequest card : cards)
			layout.onCardRemoved(card, false);
	}
}
