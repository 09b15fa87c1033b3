/*
 * Contract for an object that shows, hides and switches between video pages identified by page
 * states, tracks the current and previous page, passes on resume and pause, and keeps registered
 * VideoPage listeners.
 */
package com.tencent.mtt.browser.video.list;

import com.tencent.mtt.base.functionwindow.PageItem.PageState;

public interface VideoMenuController {
  public void showPage(PageState state);
  public void showPageWithBack(PageState state, PageState back);
  public void addListener(VideoPage p);
  public void setTitle(String title);
  public void removeListener(VideoPage p);
  public void hide();
  public boolean isShowing();
  public void onResume();
  public void onPause();
  public PageState getCurrentPage();
  public PageState getPreviousPage();
  public void onListEmpty();
  public void refreshPage(VideoListPage page);
}
