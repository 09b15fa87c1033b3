package com.tencent.mtt.browser.homepage.cards;

/**
 * The frame around a home card: the width of its shadow.
 */
public class CardFrameView
{
	public static final int SHADOW_SIZE = 4;
}
