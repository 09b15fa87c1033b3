/*
 * Maps a page id and a URL type to a fixed web address. Ids 1 to 6 each have three variants,
 * chosen by type 0, 1 or 2, that differ only in host. Any other id or type gives an empty string.
 * For example, getUrl(2, 1) returns the search page on the second host, while getUrl(2, 3) returns
 * an empty string.
 */
package com.tencent.mtt.external.novel.inhost;

public class NovelUrls
{

	public static String getUrl(int pageID)
	{
		// The one-argument form always uses URL type 0.
		return getUrl(pageID, 0);
	}
	
	public static String getUrl(int pageID, int urlTyoe)
	{
		// Stays empty when no case matches the id or type, so callers must handle an empty result.
		String url = "";
		switch(pageID)
		{
		// 书城
		case 1:
		{
			if(urlTyoe == 0)
			{
				url = "http://shelf.novel.example/?t=native#!/bookstore/tuijian/";
			}
			else if(urlTyoe == 1)
			{
				url = "http://reader.novel.example/?t=native#!/bookstore/tuijian/";
			}
			else if(urlTyoe == 2)
			{
				url = "http://shelf2.novel.example/?t=native#!/bookstore/tuijian/";
			}
			break;
		}
		// 搜索
		case 2:
		{
			if(urlTyoe == 0)
			{
				url = "http://shelf.novel.example/?t=native#!/search/";
			}
			else if(urlTyoe == 1)
			{
				url = "http://reader.novel.example/?t=native#!/search/";
			}
			else if(urlTyoe == 2)
			{
				url = "http://shelf2.novel.example/?t=native#!/search/";
			}
			break;
		}
		// 讨论区
		case 3:
		{
			if(urlTyoe == 0)
			{
				url = "http://shelf.novel.example/discuss.html";
			}
			else if(urlTyoe == 1)
			{
				url = "http://reader.novel.example/discuss.html";
			}
			else if(urlTyoe == 2)
			{
				url = "http://shelf2.novel.example/discuss.html";
			}
			break;
		}
		// 专题
		case 4:
		{
			if(urlTyoe == 0)
			{
				url = "http://shelf.novel.example/topic.html";
			}
			else if(urlTyoe == 1)
			{
				url = "http://reader.novel.example/topic.html";
			}
			else if(urlTyoe == 2)
			{
				url = "http://shelf2.novel.example/topic.html";
			}
			break;
		}
		// 专题
		case 5:
		{
			// Id 5 returns the same addresses as id 4 for each type.
			if(urlTyoe == 0)
			{
				url = "http://shelf.novel.example/topic.html";
			}
			else if(urlTyoe == 1)
			{
				url = "http://reader.novel.example/topic.html";
			}
			else if(urlTyoe == 2)
			{
				url = "http://shelf2.novel.example/topic.html";
			}
			break;
		}
		// 目录页
		case 6:
		{
			if(urlTyoe == 0)
			{
				// Only the id 6 addresses carry the extra ch query parameter.
				url = "http://shelf.novel.example/?ch=001312&t=native#!/catalog/";
			}
			else if(urlTyoe == 1)
			{
				url = "http://reader.novel.example/?ch=001312&t=native#!/catalog/";
			}
			else if(urlTyoe == 2)
			{
				url = "http://shelf2.novel.example/?ch=001312&t=native#!/catalog/";
			}
			break;
		}
		}
        return url;
    }

}
