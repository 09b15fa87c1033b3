package com.tencent.mtt.base.functionwindow;

import android.os.IInterface;

/**
 * A function-window controller written against page events (binder style): the window's
 * PageCallback calls reach it as onPageLeave (shown, and back on top when a page over it is
 * left: the controller refreshes there), onPageEnter (another page entered over it, or closing),
 * onPageDestroy, onPageCreate (ready), onBackPressed and onPageCommand (menu).
 */
public interface PageLifecycle extends PageCallback, IInterface
{
    void onPageEnter(boolean flushLastState);

    void onPageLeave(boolean clearHiddenState);

    void onPageDestroy();

    void onPageCreate();

    boolean onBackPressed();

    boolean onPageBack(int backPage);

    void onPageCommand(int command);

    void onSaveState(android.os.Bundle bundle);

    default void onStart(boolean statusBarShown)
    {
        onPageLeave(statusBarShown);
    }

    default void onStop(boolean statusBarShown)
    {
        onPageEnter(statusBarShown);
    }

    default void onDestroy()
    {
        onPageDestroy();
    }

    default boolean onBackPressed(int keyType)
    {
        return onBackPressed();
    }

    default void onMenuClick(int menuId)
    {
        onPageCommand(menuId);
    }

    default void onShown()
    {
        onPageCreate();
    }
}
