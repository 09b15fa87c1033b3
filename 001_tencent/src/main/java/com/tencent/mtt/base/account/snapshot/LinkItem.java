package com.tencent.mtt.base.account.snapshot;

/**
 * One fast link (an app or site entry): its app id, its name and title, the url it opens, its
 * type (0: no app id, not logged; 1: a link), its position and parent.
 */
public class LinkItem
{
	public int appId;
	public String name;
	public String title;
	public String url;
	public int type;
	public String position;
	public int parentId;

	public int getItemType()
	{
		return type;
	}
}
