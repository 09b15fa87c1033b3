package com.tencent.mtt.base.account.snapshot;

import MTT.FastLink;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * Holds the fast links that the home page shows (by app id) and tells its link-item listener,
 * the fast-link action log (SnapshotActionManager), when one is opened.
 */
public class LinkManager
{
	private static LinkManager sInstance;

	private final SparseArray<LinkItem> items = new SparseArray<LinkItem>();
	private final AccountListener listener;

	private LinkManager()
	{
		listener = SnapshotActionManager.getInstance();
	}

	public static synchronized LinkManager getInstance()
	{
		if (sInstance == null)
			sInstance = new LinkManager();
		return sInstance;
	}

	/** A link the home page shows; links without an app id are not held. */
	public synchronized void putItem(LinkItem item)
	{
		if (item.appId > 0)
			items.put(item.appId, item);
	}

	public void onItemClicked(LinkItem item)
	{
		listener.onItemClicked(item);
	}

	/**
	 * The links are drawn from their card's content, which a logged action does not change, so
	 * nothing is redrawn here.
	 */
	public void notifyDataChanged()
	{
	}

	/** The held link of this app id, or a copy of it; null when none is held. */
	public synchronized LinkItem findItem(int appId, boolean copy)
	{
		LinkItem item = items.get(appId);
		if (item == null || !copy)
			return item;
		LinkItem result = new LinkItem();
		result.appId = item.appId;
		result.name = item.name;
		result.title = item.title;
		result.url = item.url;
		result.type = item.type;
		result.position = item.position;
		result.parentId = item.parentId;
		return result;
	}

	public static FastLink toFastLink(LinkItem item)
	{
		FastLink link = new FastLink();
		link.id = "" + item.appId;
		link.title = item.title;
		link.url = item.url;
		link.target = item.url;
		link.type = item.type;
		link.parentId = item.parentId;
		link.position = item.position;
		return link;
	}

	/** 1 when a held link of this type opens the target, else 0. */
	public static int getLinkStatus(int type, String target)
	{
		LinkManager manager = getInstance();
		synchronized (manager)
		{
			for (int i = 0; i < manager.items.size(); i++)
			{
				LinkItem item = manager.items.valueAt(i);
				if (item.type == type && TextUtils.equals(item.url, target))
					return 1;
			}
		}
		return 0;
	}
}
