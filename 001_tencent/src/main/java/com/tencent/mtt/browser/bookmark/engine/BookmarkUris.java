/*
 * Holds the bookmark provider's addresses: CONTENT_URI, parsed from BASE_URI, for bookmark rows,
 * and a separate address for root folder changes.
 */
package com.tencent.mtt.browser.bookmark.engine;

import android.net.Uri;

/**
 * The uris of BookmarkProvider (authority mtt_x86_bookmarks).
 */
public class BookmarkUris
{
    public static final String BASE_URI = "content://mtt_x86_bookmarks/bookmark";
    public static final Uri CONTENT_URI = Uri.parse(BASE_URI);
    public static final Uri ROOT_FOLDER_CHANGED_URI = Uri.parse("content://mtt_x86_bookmarks/root_folder_changed");
}
