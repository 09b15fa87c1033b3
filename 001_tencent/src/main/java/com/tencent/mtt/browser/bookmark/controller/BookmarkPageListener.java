package com.tencent.mtt.browser.bookmark.controller;

import android.os.Bundle;

/**
 * The bookmark window's page events in the controller's own terms; BookmarkController's
 * PageCallback methods hand the window's events on to these.
 */
public interface BookmarkPageListener
{
  void onEnter(boolean resume);

  void onShow();

  boolean isInterceptingBack();

  boolean onKeyDown(int key);

  void onMenuSelect(int id);

  void onSaveState(Bundle stateData);
}
