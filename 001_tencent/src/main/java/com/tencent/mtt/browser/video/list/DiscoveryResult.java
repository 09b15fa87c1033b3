package com.tencent.mtt.browser.video.list;

import MTT.GeoVideoInfo;

import java.util.ArrayList;

/**
 * What one discovery request brought: the main list under its key, the named groups, and whether
 * the server has more.
 */
public class DiscoveryResult
{
	public class DiscoveryGroup
	{
		public String name;
		public ArrayList<GeoVideoInfo> videos;
	}

	public String key;
	public ArrayList<GeoVideoInfo> videos;
	public ArrayList<DiscoveryGroup> groups;
	public boolean hasMore = true;
}
