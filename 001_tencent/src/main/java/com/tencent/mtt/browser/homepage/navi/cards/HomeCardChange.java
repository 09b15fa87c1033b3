package com.tencent.mtt.browser.homepage.navi.cards;

/**
 * A change of one home card that its page reports: which card and what changed.
 */
public class HomeCardChange
{
	public int cardId;
	public String data;
}
