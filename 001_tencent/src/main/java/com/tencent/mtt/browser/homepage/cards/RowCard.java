package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.account.card.AccountRequest;
import com.tencent.mtt.base.account.snapshot.IconLoader;
import com.tencent.mtt.base.account.snapshot.LinkItem;
import com.tencent.mtt.base.account.snapshot.LinkManager;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * A row of links across the home page: mode 1 the sites row under the header (type 4 card),
 * mode 2 the footer row (type 5). The request's content lists one link per line as
 * "title|url" or "title|url|appId"; a link shows its icon (by app id, else by name, from the
 * link icons) and opens its url in the browser window. Links with an app id are the fast links:
 * LinkManager holds them and has their opening logged.
 */
public class RowCard extends LinearLayout
{
	public AccountRequest request;

	private final int mode;
	private final HomePageContent content;
	private final LinearLayout links;
	private String shownContent = null;
	private final IconLoader iconLoader = new IconLoader();

	public RowCard(Context context, int mode)
	{
		super(context);
		this.mode = mode;
		content = new HomePageContent(context);
		links = new LinearLayout(context);
		links.setGravity(Gravity.CENTER);
		content.addView(links, new HomePageContent.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setRequest(AccountRequest request)
	{
		this.request = request;
		refreshState();
	}

	public AccountRequest getRequest()
	{
		return request;
	}

	/** Rebuilds the links when the content changed; true when it did. */
	public boolean refreshState()
	{
		String text = request != null ? request.content : null;
		if (TextUtils.equals(text, shownContent))
			return false;
		shownContent = text;
		links.removeAllViews();
		if (text != null)
		{
			for (String line : text.split("\n"))
			{
				final String[] parts = line.trim().split("\\|");
				if (parts.length < 2)
					continue;
				TextView link = new TextView(getContext());
				link.setText(parts[0]);
				final LinkItem item = new LinkItem();
				item.name = item.title = parts[0];
				item.url = parts[1];
				item.appId = parts.length > 2 ? StringUtils.parseInt(parts[2], 0) : 0;
				item.type = item.appId > 0 ? 1 : 0;
				LinkManager.getInstance().putItem(item);
				Bitmap icon = iconLoader.loadBitmap(item);
				if (icon != null)
					link.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), icon), null, null);
				link.setPadding(16, 24, 16, 24);
				link.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						LinkManager.getInstance().onItemClicked(item);
						BrowserEngine.getInstance().getWindowManager().openUrl(parts[1], (byte) 0, 0);
					}
				});
				links.addView(link, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		return true;
	}

	public void reset()
	{
		shownContent = null;
		refreshState();
	}

	public HomePageContent getContent()
	{
		return content;
	}
}
