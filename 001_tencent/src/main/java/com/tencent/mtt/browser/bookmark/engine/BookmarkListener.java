package com.tencent.mtt.browser.bookmark.engine;

import java.util.ArrayList;

/** Told that bookmarks were put into a folder (parent). */
public interface BookmarkListener
{
    void onChildrenChanged(Bookmark parent, ArrayList<Bookmark> bookmarks);
}
