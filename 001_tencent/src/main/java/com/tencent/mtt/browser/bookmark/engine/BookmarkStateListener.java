package com.tencent.mtt.browser.bookmark.engine;

/** Told by a bookmark list about the user's edits of it. */
public interface BookmarkStateListener
{
    void onReorder(int oldIndex, int newIndex);

    void onEditStart();

    void onEditEnd();

    void onVisibilityChanged(boolean visible);
}
