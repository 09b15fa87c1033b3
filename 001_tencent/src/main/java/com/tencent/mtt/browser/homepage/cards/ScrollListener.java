package com.tencent.mtt.browser.homepage.cards;

/**
 * Told the offset of a running slide of a card.
 */
public interface ScrollListener
{
	void onScrollOffset(int offset);
}
