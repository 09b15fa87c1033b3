package com.tencent.mtt.browser.homepage.cards;

/**
 * A change of one item in one home card, as a card page reports it: which card and which item.
 */
public class CardUpdate
{
	public int cardId;
	public String itemKey;
}
