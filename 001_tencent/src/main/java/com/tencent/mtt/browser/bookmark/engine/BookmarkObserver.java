package com.tencent.mtt.browser.bookmark.engine;

/** Told when the stored bookmarks changed or were loaded again. */
public interface BookmarkObserver
{
    void onDataChanged();

    void onReload();
}
