package com.tencent.mtt.browser.bookmark.engine;

/**
 * A row of the bookmark list: the bookmark, the row type (0 bookmark, 1 folder, 2 a source
 * folder, 3 the add placeholder) and its title and states.
 */
public class BookmarkEntry
{
    public Bookmark bookmark;
    public int type;
    public String title;
    public boolean editable;
    public boolean selected;
    public boolean enabled = true;
}
