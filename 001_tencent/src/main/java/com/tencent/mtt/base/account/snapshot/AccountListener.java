package com.tencent.mtt.base.account.snapshot;

/**
 * Listens to the fast links that LinkManager holds: a link added, opened, pinned (with the child
 * it was pinned with) or renamed.
 */
public interface AccountListener
{
	void onItemAdded(LinkItem item);

	void onItemClicked(LinkItem item);

	void onItemPinned(LinkItem item, LinkItem child);

	void onItemTitleChanged(LinkItem item, String newTitle);
}
