package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.mtt.base.account.card.AccountRequest;

/**
 * A home card drawn by the app itself rather than by a card page.
 */
public class CustomCardView extends FrameLayout
{
	private AccountRequest request;

	public CustomCardView(Context context, AccountRequest request)
	{
		super(context);
		this.request = request;
	}

	public AccountRequest getRequest()
	{
		return request;
	}
}
