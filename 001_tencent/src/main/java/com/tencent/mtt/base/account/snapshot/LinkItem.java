package com.tencent.mtt.base.account.snapshot;

/**
 * One fast link (an app or site entry): its app id and its name.
 */
public class LinkItem
{
	public int appId;
	public String name;
}
