package com.tencent.mtt.browser.homepage.navi.cards;

/**
 * A file served to a card page: its MIME type and bytes.
 */
public class CardResource
{
	public final String mime;
	public final byte[] bytes;

	public CardResource(String mime, byte[] bytes)
	{
		this.mime = mime;
		this.bytes = bytes;
	}
}
