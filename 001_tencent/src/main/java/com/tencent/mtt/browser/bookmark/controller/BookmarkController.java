/*
 * Runs a bookmark screen on a PageStack window: a stack of folder list pages, plus pages to add,
 * edit, create, move and delete bookmarks. The constructor reads "bm_key_from_where" from the
 * saved state to choose the first page. It then starts a worker thread that loads bookmarks and
 * imports a bookmark file from external storage. A list refresh runs syncBookmarks on a background
 * executor, then reloadList on that thread, which posts message 2 (first load) or 0 to the main
 * handler, where handleMessage and updateList hand the entries to the presenter. Folder depth
 * lives in level, sourceType and currentBookmark. pageTypeStack gets one entry per page, while
 * viewStack and presenterStack grow only for list pages.
 */
package com.tencent.mtt.browser.bookmark.controller;

import MTT.BookMarkU;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.functionwindow.PageStack.StackChangeListener;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.bookmark.engine.Bookmark;
import com.tencent.mtt.browser.bookmark.engine.BookmarkEntry;
import com.tencent.mtt.browser.bookmark.engine.BookmarkListener;
import com.tencent.mtt.browser.bookmark.engine.BookmarkManager;
import com.tencent.mtt.browser.bookmark.engine.BookmarkObserver;
import com.tencent.mtt.browser.bookmark.engine.BookmarkStateListener;
import com.tencent.mtt.browser.bookmark.engine.BookmarkUris;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.x86.BackgroundExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

/**
 * Serves as its own main-thread Handler.Callback, the click listener for toolbar and dialog
 * buttons, the window's page callback, and the listener for bookmark changes.
 */
public class BookmarkController implements Handler.Callback, View.OnClickListener, PageCallback, StackChangeListener, BookmarkPageListener, BookmarkObserver, BookmarkListener, BookmarkStateListener
{
  /**
   * Compared with level in isBelowMaxLevel, and the result goes to loadEntries; with this value
   * the check holds at every depth that onBookmarkPushed can reach.
   */
  int maxLevel = Integer.MAX_VALUE;
  /**
   * Folder depth, where 0 is the root list; onBookmarkPushed adds one and onBookmarkPopped takes
   * one away, never going below 0.
   */
  int level = 0;
  /**
   * 2 is the local default; onBookmarkPushed sets 0, 1 or 4 for the "pc_bookmark", "pad_bookmark"
   * and "app_bookmark" sources, and onBookmarkPopped sets it back to 2 on reaching level 0.
   */
  int sourceType = 2;
  boolean resumed;
  Context context;
  BookmarkManager bookmarkManager;
  Bookmark currentBookmark;
  /**
   * Read from the saved state bundle; 3 marks a third-party caller (isFromThirdParty), and 0 or 5
   * make onEnter resync on re-entry.
   */
  int fromWhere = 0;
  BookmarkPresenter presenter;
  BookmarkView bookmarkView;
  /**
   * Always the top of pageTypeStack: 0 for a list page, 1 for the new or folder pages, 2 for edit,
   * 3 for add and 4 for move, as the open methods set it.
   */
  int pageType = 0;
  /**
   * Makes onEnter skip its sync the first time, because the constructor's open method has already
   * started one.
   */
  boolean firstLaunch = true;
  /**
   * Pushed only by pushView and popped together with presenterStack in popView, so the two stacks
   * keep the same depth.
   */
  Stack<BookmarkView> viewStack;
  Stack<BookmarkPresenter> presenterStack;
  /**
   * Gets one entry for every opened page of any kind; isStackEmpty and onKeyDown go by its size.
   */
  Stack<Integer> pageTypeStack;

  BookmarkMenu menu;
  HandlerThread workerThread;
  Handler workerHandler;
  Handler mainHandler;
  /**
   * Written on the background thread by reloadList and read on the main thread when messages 0 and
   * 2 are handled.
   */
  List<BookmarkEntry> bookmarkList;
  /**
   * Number of leading rows on the root list that are not ordinary bookmarks; onReorder subtracts
   * it to turn list positions into stored order values.
   */
  int specialCount;
  /**
   * Only read and cleared in onEnter; while it is true, the next onEnter skips its sync.
   */
  boolean reloadPending;
  PageStack windowController;
  /**
   * A null Handler makes onChange arrive on a binder thread, so it only posts message 1 and
   * refreshIfNeeded runs on the main looper.
   */
  ContentObserver bookmarkObserver = new ContentObserver(null) {
    @Override
    public void onChange(boolean selfChange) {
      mainHandler.sendEmptyMessage(1);
    }
  };

  /**
   * Set once, when message 2 is handled; after that reloadList posts message 0 instead, and
   * pushView sets up new views as already loaded.
   */
  boolean contentLoaded;
  boolean addPlaceholder;
  /**
   * Set by updateList for an animated update; onPageChanged reads it to apply pendingList when the
   * window moves to a lower index.
   */
  boolean animateOnChange;
  /**
   * True when a refresh was held back because the host was busy; onPageChanged does the refresh
   * and clears it.
   */
  boolean pendingNotify;
  /**
   * popView clears it, so the page change that popView causes does not pop the stacks again in
   * onPageChanged.
   */
  boolean navigating;
  boolean hasFavorite;
  /**
   * Set when a change arrives while in edit mode or below the root; clearSelection and selectPage
   * then post message 1 again.
   */
  boolean needsRefresh;
  List<BookmarkEntry> pendingList;
  /**
   * Reused by showSelectionDialog while its message text stays the same as dialogMessage.
   */
  BaseDialog dialog;
  String dialogMessage;
  /**
   * Updated on every click, including ignored ones, so clicks under 500 ms apart keep being
   * ignored until a gap longer than that.
   */
  private long lastClickTime;
  private final int CLICK_INTERVAL = 500;

  public BookmarkController(Context context, PageStack basePage)
  {
    // Created before any page opens, because the open methods start syncBookmarks, and that later
    // posts to this handler from a background thread.
    mainHandler = new Handler(Looper.getMainLooper(), this);

    this.context = context;
    this.windowController = basePage;
    bookmarkManager = BrowserEngine.getInstance().getBookmarkManager();
    currentBookmark = bookmarkManager.getRoot();
    windowController.setChangeListener(this);

    viewStack = new Stack();
    presenterStack = new Stack();
    pageTypeStack = new Stack();

    // A missing bundle or an unknown fromWhere value opens the default list page.
    Bundle bundle = basePage.getSavedState();

    if (bundle != null) {
      fromWhere = bundle.getInt("bm_key_from_where");

      switch (fromWhere) {
      case 0:
      case 5:
        openDefaultPage();
        break;
      case 2:
        openNewPage(true);
        break;
      case 3:
        openBookmarkPage();
        break;
      case 4:
        openFolderPage(true);
        break;
      case 1:
        String t = bundle.getString("key_title");
        String u = bundle.getString("key_url");

        // When no title is saved, the URL is also used as the title.
        openAddPage(u, TextUtils.isEmpty(t) ? u : t);
        break;
      default:
        openDefaultPage();
      }
    } else {
      openDefaultPage();
    }

    initWorker();

    if (workerHandler != null) {
      // Both messages go to the same worker looper, so the load at 128 ms is handled before the
      // import at 256 ms.
      workerHandler.sendEmptyMessageDelayed(257, 128L);
      workerHandler.sendEmptyMessageDelayed(258, 256L);
    }
  }

  /**
   * Makes a new view and presenter for each list level, makes them current, and hands the view to
   * the window at the given state index; targetVisible is passed straight to the presenter.
   */
  void pushView(int state, boolean targetVisible) {
    bookmarkView = new BookmarkView(context, isFromThirdParty());

    // Message 2 is handled only once, so views made after the first load are set here to hide the
    // placeholder and hint and show the watermark.
    if (contentLoaded) {
      bookmarkView.setPlaceholderVisible(false);
      bookmarkView.setHintVisible(false);
      bookmarkView.setWatermark(SkinStrings.getDrawable(R.drawable.bookmark_watermark), SkinStrings.getString(R.string.bm_watermark));
    }

    presenter = new BookmarkPresenter(bookmarkView, isFromThirdParty(), this, targetVisible);
    presenter.setListener(this);
    bookmarkView.setPresenter(presenter);

    viewStack.add(bookmarkView);
    presenterStack.add(presenter);
    windowController.hideViewAt(bookmarkView, state);
  }

  BookmarkMenu getMenu() {
    if (menu == null) {
      menu = new BookmarkMenu(context, this);
    }

    return menu;
  }

  /**
   * Bar for browsing mode. Back is enabled only for the default source when not opened by a third
   * party, and the left menu appears only at the root. The right button has id 3, which onClick
   * treats as "new" outside edit mode.
   */
  PageState createToolbar() {
    PageState cur = new PageState();

    cur.title = getTitle();
    cur.callback = this;
    cur.backEnabled = ((isDefaultSource()) && (!isFromThirdParty()));

    if (isRootLevel()) {
      cur.leftType = 106;
      cur.menuListener = getMenu();
    }

    cur.rightType = 105;
    cur.rightText = SkinStrings.getString(R.string.bm_new);
    cur.rightId = 3;
    cur.rightListener = this;

    return cur;
  }

  /**
   * Bar for edit mode: move has id 2, delete reuses id 3, and the done button (id 1) is added only
   * while favorites exist, which also sets hasFavorite.
   */
  PageState createEditBar() {
    PageState cur = new PageState();

    cur.title = getTitle();
    cur.primaryType = 107;
    cur.secondaryType = 105;
    cur.centerText = SkinStrings.getString(R.string.bm_move);
    cur.centerType = 101;
    cur.centerId = 2;
    cur.centerFlag = true;
    cur.centerListener = this;
    cur.backEnabled = true;

    if (bookmarkManager.getFavoriteCount() > 0) {
      cur.leftType = 105;
      cur.leftText = SkinStrings.getString(R.string.bm_done);
      cur.leftFlag = false;
      cur.leftId = 1;
      cur.leftListener = this;
      hasFavorite = true;
    }

    cur.rightType = 105;
    cur.rightText = SkinStrings.getString(R.string.bm_delete);
    cur.rightId = 3;
    cur.rightFlag = false;
    cur.rightListener = this;

    return cur;
  }

  /**
   * In edit mode this changes the window's current state; otherwise it refreshes the current
   * request through updateItem. With disableButtons set, both side buttons are turned off; the
   * window state is replaced only when replace is true.
   */
  public void updateToolbar(boolean disableButtons, boolean replace)
  {
    PageState cur = null;
    boolean isCurrent = isEdit();

    if (isCurrent) {
      cur = windowController.getCurrentState();
    } else {
      cur = windowController.getCurrentRequest();
      updateItem(cur);
    }

    if (cur == null) {
      return;
    }

    if (disableButtons) {
      cur.leftFlag = false;
      cur.rightFlag = false;
    } else {
      if ((isCurrent) && (hasFavorite)) {
        int[] counts = presenter.getCounts();
        int max = presenter.getMaxCount();

        // Done stays off at the root when every selectable item is selected; for example, with max
        // 5 and counts[1] 5 it is off, and with counts[1] 3 it is on.
        if ((max != 0) && (counts[1] == max) && (level == 0))
          cur.leftFlag = false;
        else {
          cur.leftFlag = true;
        }
      }

      cur.rightFlag = true;
    }

    if (replace)
      windowController.replaceWith(null, cur);
  }

  public void refreshToolbar()
  {
    updateItem((isEdit()) ? windowController.getCurrentState() : windowController.getCurrentRequest());
  }

  /**
   * Shows the done button while favorites exist and clears it otherwise, keeping hasFavorite in
   * step. For example, with counts[1] 0 or level 1 it is enabled, and with counts[1] equal to a
   * max of 4 at level 0 it is disabled.
   */
  public void updateItem(PageState item) {
    if (item == null) {
      return;
    }

    if (bookmarkManager.getFavoriteCount() > 0) {
      item.leftType = 105;
      item.leftText = SkinStrings.getString(R.string.bm_done);
      item.leftId = 1;
      item.leftListener = this;

      int counts = presenter.getCounts()[1];

      if ((counts == 0) || (counts != presenter.getMaxCount()) || (level != 0))
        item.leftFlag = true;
      else {
        item.leftFlag = false;
      }

      hasFavorite = true;
    } else {
      item.leftType = 107;
      item.leftText = "";
      item.leftFlag = false;
      item.leftListener = null;
      hasFavorite = false;
    }
  }

  /**
   * The root folder of the default source gets a fixed title, which differs for third-party
   * callers; every other folder shows its own display name.
   */
  String getTitle() {
    if ((currentBookmark.isSpecial()) && (sourceType == 2)) {
      return isFromThirdParty() ? SkinStrings.getString(R.string.bm_choose_title) : SkinStrings.getString(R.string.menu_bookmarks);
    }

    return currentBookmark.getDisplayName();
  }

  /**
   * Handles message 1. It does nothing until the manager has loaded. While editing or below the
   * root, it defers the reload by setting needsRefresh.
   */
  void refreshIfNeeded() {
    if (bookmarkManager.isLoaded()) {
      getMenu().show();

      if ((!isEdit()) && (isRootLevel())) {
        syncBookmarks(false, true);
        needsRefresh = false;
      } else {
        needsRefresh = true;
      }
    }
  }

  /**
   * isRootLevel and the counts are read on the executor thread; the result then reaches the main
   * thread through reloadList's message.
   */
  void syncBookmarks(final boolean animated, final boolean reload) {
    BackgroundExecutor.getInstance().post(new Runnable() {
      @Override
      public void run() {
        boolean isRoot = BookmarkController.this.isRootLevel();
        boolean hasPC = false;
        boolean hasPad = false;
        boolean hasApp = false;

        // This runs on a BackgroundExecutor thread. specialCount is rebuilt from zero on every sync. The
        // root always has 2 leading rows, plus one each for PC and pad sources (pad devices only)
        // and for app bookmarks.
        specialCount = 0;

        if (isRoot) {
          specialCount += 2;

          if (ActivityUtils.isPad()) {
            if (bookmarkManager.hasSource("pc_bookmark")) {
              specialCount += 1;
              hasPC = true;
            }

            if (bookmarkManager.hasSource("pad_bookmark")) {
              specialCount += 1;
              hasPad = true;
            }

          }

          if (bookmarkManager.hasAppSource("app_bookmark")) {
            specialCount += 1;
            StatManager.getInstance().userBehaviorStatistics("N363");
            hasApp = true;
          }
        }

        reloadList(isRoot, hasPC, hasPad, hasApp, animated, reload);
      }
    });
  }

  /**
   * Runs on the main thread for message 0. With an animated update the entries wait in pendingList
   * for onPageChanged; when the host is busy, the refresh waits through pendingNotify.
   */
  void updateList(boolean animated, boolean reload) {
    if ((this.bookmarkList == null) || (this.bookmarkView == null) || (this.presenter == null))
    {
      return;
    }

    this.addPlaceholder = this.presenter.isAddPlaceholderNeeded();

    if (this.addPlaceholder) {
      // One disabled entry of type 3 is added when the list is short; for example, 3 entries
      // become 4. It is then refreshed at once, with no animation.
      if (this.bookmarkList.size() < 4) {
        BookmarkEntry entry = new BookmarkEntry();
        entry.bookmark = new Bookmark();
        entry.type = 3;
        entry.title = SkinStrings.getText(2131560098);
        entry.editable = false;
        entry.selected = false;
        entry.enabled = false;

        this.bookmarkList.add(entry);
        this.presenter.setEntries(this.bookmarkList);
        this.presenter.refresh();
        this.animateOnChange = false;
        this.pendingNotify = false;
        return;
      }
    }
    else {
      // An empty list shows the placeholder and hint views instead of rows and always refreshes at
      // once.
      if (this.bookmarkList.size() < 1) {
        this.bookmarkView.setPlaceholderVisible(true);
        this.bookmarkView.setHintVisible(true);
        this.presenter.setEntries(this.bookmarkList);
        this.presenter.refresh();
        this.animateOnChange = false;
        this.pendingNotify = false;
        return;
      }
      this.bookmarkView.setPlaceholderVisible(false);
      this.bookmarkView.setHintVisible(false);
    }

    this.animateOnChange = animated;

    if (this.animateOnChange)
      this.pendingList = this.bookmarkList;
    else {
      this.presenter.setEntries(this.bookmarkList);
    }
    // A refresh is needed only when reload is set; if the host is busy, it is put off to the next
    // onPageChanged.
    this.pendingNotify = (reload && windowController.isHostBusy());

    if ((!this.pendingNotify) && (reload))
      this.presenter.refresh();
  }

  boolean isRootLevel() {
    return level == 0;
  }

  boolean isBelowMaxLevel() {
    return level < maxLevel;
  }

  boolean isDefaultSource() {
    return sourceType == 2;
  }

  boolean isFromThirdParty() {
    return fromWhere == 3;
  }

  /**
   * Gives the load and import work their own looper, so file reads and parsing stay off the main
   * thread.
   */
  void initWorker() {
    workerThread = new HandlerThread("BookmarkController");
    try
    {
      workerThread.start();
    } catch (Throwable e) {
      workerThread = null;
    }
    // Falls back to the shared looper when the worker thread could not start
    Looper loop = workerThread != null ? workerThread.getLooper() : Looper.getMainLooper();

    workerHandler = new Handler(loop)
    {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        case 257:
          // The busy flag is set before loading, so a repeated 257 message does not start a second
          // load while one is still marked busy.
          if ((bookmarkManager != null) && (!bookmarkManager.isBusy())) {
            bookmarkManager.setBusy(true);
            bookmarkManager.loadBookmarks();
          }
          break;
        case 258:
          BookmarkController.this.importAppBookmarks();
        }
      }
    };
  }

  public void stopWorker() {
    // Quitting the looper drops any 257 or 258 message still queued; an exception here is ignored
    // so that onDestroy can go on.
    if ((workerThread != null) && (workerThread.isAlive()) && (workerThread.getLooper() != null)) {
      try {
        workerThread.getLooper().quit();
      }
      catch (RuntimeException e) {
      }
    }
  }

  /**
   * Imports "bookmark/app_bookmark.bm" from the browser directory on external storage. The file's
   * modified time is used as a tag, so the same file version is imported only once. The tag is
   * saved only after importBookmarks, so an empty or unreadable file is read again on the next
   * start.
   */
  void importAppBookmarks() {
    if (!FileUtils.hasSDcard()) {
      return;
    }
    String path = null;
    path = FileUtils.getQQBrowserDir().getAbsolutePath() + "/" + "bookmark" + "/" + "app_bookmark" + ".bm";

    File file = new File(path);
    if (!file.exists())
    {
      return;
    }

    String time = String.valueOf(file.lastModified());
    String bookmarkSync = BrowserEngine.getInstance().getPublicSettings().getLastBookmarkSyncTag();

    if ((TextUtils.isEmpty(time)) || (time.equals(bookmarkSync)))
    {
      return;
    }

    ArrayList list = readBookmarkFile(path);

    if ((list == null) || (list.size() <= 0))
    {
      return;
    }

    BrowserEngine.getInstance().getBookmarkManager().importBookmarks(list);
    BrowserEngine.getInstance().getPublicSettings().setLastBookmarkSyncTag(time);
  }

  // Each record starts with an "iID:" line and is complete at its "iClicks:" line
  ArrayList<BookMarkU> readBookmarkFile(String path) {
    // A missing file gives an empty list, while a read error or a number that fails to parse gives
    // null, and the whole file is thrown away.
    File file = new File(path);

    if ((file == null) || (!file.exists())) {
      return new ArrayList<BookMarkU>();
    }
    BufferedReader r = null;
    ArrayList list = new ArrayList();
    BookMarkU bookmark = null;

    String line = null;
    try {
      r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));

      // For example, the lines "iID: 7", "sTitle: News", "sUrl:" and "iClicks: 3" give one record
      // with id 7 and title "News"; the click count itself is not stored. Lines before the first
      // "iID:", and lines with no known prefix, are ignored.
      for (line = r.readLine(); line != null; line = r.readLine()) {
        if (line.startsWith("iID:")) {
          // A new "iID:" line drops any record that has not yet reached its "iClicks:" line.
          bookmark = new BookMarkU();
          bookmark.id = Integer.parseInt(line.substring("iID:".length()).trim());
        }
        else if (line.startsWith("sTitle:")) {
          if (bookmark == null)
          {
            continue;
          }

          bookmark.title = line.substring("sTitle:".length()).trim();
        }
        else
        {
          if (line.startsWith("sUrl:")) {
            if (bookmark == null)
            {
              continue;
            }

            bookmark.url = line.substring("sUrl:".length()).trim();
          }
          else
          {
            if (line.startsWith("iParentId:")) {
              if (bookmark == null)
              {
                continue;
              }

              bookmark.parentId = Integer.parseInt(line.substring("iParentId:".length()) .trim());
            }
            else
            {
              if (line.startsWith("iType:")) {
                if (bookmark == null)
                {
                  continue;
                }

                bookmark.type = Integer.parseInt(line.substring("iType:".length())  .trim());
              }
              else
              {
                if (line.startsWith("iOrder:")) {
                  if (bookmark == null)
                  {
                    continue;
                  }

                  bookmark.order = Integer.parseInt(line.substring("iOrder:".length()) .trim());
                }
                else
                {
                  if (line.startsWith("iLastSyncTime:")) {
                    if (bookmark == null)
                    {
                      continue;
                    }

                    bookmark.lastSyncTime = Long.parseLong(line.substring("iLastSyncTime:".length())  .trim());
                  }
                  else
                  {
                    if (line.startsWith("iPlat:")) {
                      if (bookmark == null)
                      {
                        continue;
                      }

                      bookmark.platform = Integer.parseInt(line.substring("iPlat:".length())
                        .trim());
                    }
                    else
                    {
                      if (line.startsWith("iClicks:")) {
                        if (bookmark == null)
                        {
                          continue;
                        }
                        list.add(bookmark);
                        bookmark = null;
                      }
                    }
                  }
                } 
              }
            } 
          }
        } 
      } } catch (IOException e) { return null;
    } catch (NumberFormatException e) { return null;
    } finally {
      if (r != null) {
        try {
          r.close();
        }
        catch (IOException ignored) {
        }
      }
    }
    return list;
  }

  /**
   * Goes up one folder. At level 0 the level stays 0 and nothing is popped. The new current folder
   * is looked up by the popped bookmark's sourceId, either in the local tree or in its source.
   */
  void onBookmarkPopped(Bookmark bookmark)
  {
    StatCollector.getInstance().collect(31);

    this.level -= 1;

    if (this.level < 0)
      this.level = 0;
    else {
      if (this.level == 0) {
        this.sourceType = 2;
      }

      switch (this.sourceType) {
      case 2:
        this.currentBookmark = this.bookmarkManager.getBookmark(bookmark.sourceId);
        break;
      case 0:
        this.currentBookmark = this.bookmarkManager.getSource("pc_bookmark", bookmark.sourceId, true);
        // When the source returns a bookmark with sourceId 0 and this fixed id, its id is copied
        // into sourceId and it gets a folder title.
        if ((this.currentBookmark.sourceId == 0) && (this.currentBookmark.id == 819087957))
        {
          this.currentBookmark.sourceId = 819087957;
          this.currentBookmark.title = SkinStrings.getString(R.string.bm_pc_folder);
        }
        break;
      case 1:
        this.currentBookmark = this.bookmarkManager.getSource("pad_bookmark", bookmark.sourceId, true);
        if ((this.currentBookmark.sourceId == 0) && (this.currentBookmark.id == 819087957))
        {
          this.currentBookmark.sourceId = 819087957;
          this.currentBookmark.title = SkinStrings.getString(R.string.bm_pad_folder);
        }
        break;
      case 4:
        this.currentBookmark = this.bookmarkManager.getSource("app_bookmark", bookmark.sourceId, false);
        if ((this.currentBookmark.sourceId == 0) && (this.currentBookmark.id == 819087957))
        {
          this.currentBookmark.sourceId = 819087957;
          this.currentBookmark.title = SkinStrings.getString(R.string.bm_pc_folder);
        }
        break;
      }

      // Drops this level's view and presenter and reloads the parent folder's entries.
      popView(true, true);
    }
  }

  /**
   * Enters a folder. Source types 11, 12 and 13 switch sourceType; any other keeps the current
   * value. The slide flag is on only for folders outside the default source.
   */
  void onBookmarkPushed(Bookmark bookmark)
  {
    boolean hasSlide = true;

    StatCollector.getInstance().collect(32);

    if (bookmark.isSourceType(11))
      this.sourceType = 0;
    else if (bookmark.isSourceType(12))
      this.sourceType = 1;
    else if (bookmark.isSourceType(13)) {
      this.sourceType = 4;
      StatManager.getInstance().userBehaviorStatistics("N364");
    }

    hasSlide = this.sourceType != 2;

    this.currentBookmark = bookmark;
    this.level += 1;

    openRoot(hasSlide);
  }

  /**
   * Pushes a list page for currentBookmark. The animated sync makes updateList keep the entries in
   * pendingList until onPageChanged applies them.
   */
  void openRoot(boolean animated) {
    this.pageType = 0;
    this.pageTypeStack.push(Integer.valueOf(this.pageType));

    int state = this.windowController.pushStateWith(createToolbar(), createEditBar());

    pushView(state, animated);

    this.windowController.enterDefault();

    syncBookmarks(true, true);
  }

  /**
   * Runs on the background thread. At the root, a list of 4 or more entries adds one more special
   * row. Removing queued messages first leaves one pending update, carrying this call's flags.
   */
  void reloadList(boolean isRoot, boolean hasPC, boolean hasPad, boolean hasApp, boolean userAction, boolean reload) {
    this.bookmarkList = this.bookmarkManager.loadEntries(this.sourceType, this.currentBookmark.id, isBelowMaxLevel(), isRoot, hasPC, hasPad, hasApp, isFromThirdParty());

    if ((isRoot) && (this.bookmarkList != null) && (this.bookmarkList.size() >= 4)) {
      this.specialCount += 1;
    }

    if (!this.contentLoaded) {
      this.mainHandler.removeMessages(2);
      this.mainHandler.sendEmptyMessage(2);
    } else {
      this.mainHandler.removeMessages(0);
      Message msg = Message.obtain(this.mainHandler, 0);
      msg.arg1 = (userAction ? 1 : 0);
      msg.arg2 = (reload ? 1 : 0);
      msg.sendToTarget();
    }
  }

  /**
   * The only open path that registers this controller with the bookmark manager. Third-party
   * callers get just the toolbar as the last bar; everyone else gets the toolbar and the edit bar.
   */
  void openDefaultPage() {
    this.pageType = 0;
    this.pageTypeStack.push(Integer.valueOf(this.pageType));

    if (!isFromThirdParty())
      this.windowController.replaceWith(createToolbar(), createEditBar());
    else {
      this.windowController.replaceLast(createToolbar());
    }
    pushView(0, false);

    syncBookmarks(false, true);

    BrowserEngine.getInstance().getBookmarkManager().addObserver(this);
    BrowserEngine.getInstance().getBookmarkManager().addListener(this);
  }

  /**
   * The list page for third-party callers (fromWhere 3); it replaces only the last bar and makes
   * the presenter visible.
   */
  void openBookmarkPage() {
    this.pageType = 0;
    this.pageTypeStack.push(Integer.valueOf(this.pageType));

    this.windowController.replaceLast(createToolbar());

    pushView(0, true);

    syncBookmarks(false, true);
  }

  /**
   * Opens the add page at window index 0 for the given title and URL, then calls
   * saveBookmarks(false).
   */
  void openAddPage(String url, String title) {
    this.pageType = 3;
    this.pageTypeStack.push(Integer.valueOf(this.pageType));

    BookmarkEditPage pageEdit = new BookmarkEditPage(this.context, this, this.windowController, new Bookmark(title, url), this.currentBookmark, true, true);

    this.windowController.showViewAt(pageEdit.getPageState().pageView, 0);
    pageEdit.show(true);

    this.windowController.replaceAtIndex(pageEdit.getBarState(), 0);

    BrowserEngine.getInstance().getBookmarkManager().saveBookmarks(false);
  }

  /**
   * With slide, the page replaces window index 0; otherwise a blank state is pushed, and
   * enterDefault runs only in that case.
   */
  void openNewPage(boolean slide) {
    this.pageType = 1;
    this.pageTypeStack.push(Integer.valueOf(this.pageType));

    BookmarkEditPage pageEdit = new BookmarkEditPage(this.context, this, this.windowController, null, this.currentBookmark, true, false);

    int state = slide ? 0 : this.windowController.pushBlank();
    this.windowController.replacePage(pageEdit.getPageState(), state, slide);
    pageEdit.show(true);

    this.windowController.replaceAtIndex(pageEdit.getBarState(), state);

    if (!slide)
      this.windowController.enterDefault();
  }

  void openFolderPage(boolean slide)
  {
    this.pageType = 1;
    this.pageTypeStack.push(Integer.valueOf(this.pageType));

    BookmarkNewPage pageEdit = new BookmarkNewPage(this.context, this, this.windowController, null, this.currentBookmark);

    int state = slide ? 0 : this.windowController.pushBlank();
    this.windowController.replacePage(pageEdit.getPageState(), state, slide);
    pageEdit.show(true);

    this.windowController.replaceAtIndex(pageEdit.getBarState(), state);

    if (!slide)
      this.windowController.enterDefault();
  }

  /**
   * Always pushed as a new window state; the page is editable only if the bookmark itself is.
   */
  void openEditPage(Bookmark bookmark)
  {
    this.pageType = 2;
    this.pageTypeStack.push(Integer.valueOf(this.pageType));

    boolean editable = bookmark.isEditable();
    BookmarkEditPage pageEdit = new BookmarkEditPage(this.context, this, this.windowController, bookmark, this.currentBookmark, false, editable);

    int state = this.windowController.pushBlank();
    this.windowController.replacePage(pageEdit.getPageState(), state, false);

    pageEdit.show(true);

    this.windowController.replaceAtIndex(pageEdit.getBarState(), state);
    this.windowController.enterDefault();
  }

  /**
   * The listener gets the move result; this controller passes itself, so onChildrenChanged handles
   * it.
   */
  void openMovePage(BookmarkListener listener, boolean slide, ArrayList<Bookmark> bookmarks, Bookmark source)
  {
    this.pageType = 4;
    this.pageTypeStack.push(Integer.valueOf(this.pageType));

    BookmarkMovePage page = new BookmarkMovePage(this.context, this, source, bookmarks, slide);

    page.setListener(listener);
    int state = this.windowController.pushBlank();
    this.windowController.replacePage(page.getPageState(), state, false);

    this.windowController.replaceAtIndex(page.getBarState(), state);
    this.windowController.enterDefault();
  }

  /**
   * Counts every page type, not only list pages.
   */
  boolean isStackEmpty() {
    return pageTypeStack.isEmpty();
  }

  public void showInitialPage()
  {
    this.windowController.reloadCurrent();
  }

  /**
   * Leaves the current window page and resets the view's page index. It flushes the manager, then
   * runs any refresh put off by refreshIfNeeded. It expects bookmarkView to be set.
   */
  public void clearSelection() {
    this.windowController.hideCurrent();
    this.bookmarkView.setPageIndex(0);
    BrowserEngine.getInstance().getBookmarkManager().flush();
    if (this.needsRefresh)
      this.mainHandler.sendEmptyMessage(1);
  }

  /**
   * The index is checked against viewStack, so -1 from onChildrenChanged, or an index past the
   * list pages, changes no view.
   */
  public void selectPage(int index) {
    this.windowController.hidePage(index);

    if ((index >= 0) && (index < this.viewStack.size()))
      this.viewStack.get(index).setPageIndex(0);
    BrowserEngine.getInstance().getBookmarkManager().flush();
    if (this.needsRefresh)
      this.mainHandler.sendEmptyMessage(1);
  }

  public void goBack() {
    if (this.windowController != null)
      this.windowController.finishHost();
  }

  /**
   * Edit mode needs an editable view whose editMode is 1.
   */
  private boolean isEdit()
  {
    return (this.bookmarkView != null) && (this.bookmarkView.editable) && (this.bookmarkView.editMode == 1);
  }

  @Override
  public void onClick(View v)
  {
    // Clicks are dropped while the host is busy. For example, clicks at 0, 400, 800 and 1400 ms:
    // 400 and 800 are ignored because each is 500 ms or less after the one before, and 1400 is
    // handled.
    if (this.windowController.isHostBusy()) return;

    long ulCurrentTime = System.currentTimeMillis();
    long durTime = ulCurrentTime - this.lastClickTime;
    if (durTime <= 500L) {
      this.lastClickTime = ulCurrentTime;
      return;
    }
    this.lastClickTime = ulCurrentTime;

    switch (v.getId()) {
      case 0:
        handleRootAction();
        StatManager.getInstance().userBehaviorStatistics("AINF5");
        break;
      case 1:
        handleTopAction();
        break;
      // The same id 3 means delete in edit mode and new elsewhere. Delete asks for confirmation
      // only when something is selected.
      case 3:
        if (isEdit()) {
          if (this.presenter != null) {
            ArrayList bookmarks = this.presenter.getSelectedBookmarks();

            if ((bookmarks != null) && (bookmarks.size() != 0)) {
              StatCollector.getInstance().collect(28);
              showSelectionDialog();
            }
          }
        } else {
          StatCollector.getInstance().collect(23);
          openNewPage(false);
        }
        break;
      case 2:
        if ((isEdit()) && (this.presenter != null)) {
          ArrayList bookmarks = this.presenter.getSelectedBookmarks();

          if ((bookmarks != null) && (bookmarks.size() != 0)) {
            StatCollector.getInstance().collect(29);
            openMovePage(this, true, bookmarks, this.currentBookmark);
          }
        }
        break;
      // Ids 100 and 101 arrive through the dialog's button listener. Since the dialog does not
      // close itself, both cases dismiss it here. Selection is cleared even if deleting fails.
      case 100:
        if (this.dialog != null) {
          this.dialog.dismiss();

          if (this.presenter != null) {
            ArrayList bookmarks = this.presenter.getSelectedBookmarks();

            if ((bookmarks != null) && (this.bookmarkManager.deleteBookmarks(bookmarks))) {
              this.bookmarkManager.saveBookmarks(true);

              this.presenter.removeSelected();

              refreshToolbar();

              syncBookmarks(false, true);
            }
          }

          clearSelection();
        }

        break;
      case 101:
        if (this.dialog != null)
          this.dialog.dismiss();
    }
  }

  /**
   * At the root list the whole host is closed; anywhere else it goes up one folder.
   */
  void handleRootAction()
  {
    if ((isRootLevel()) && (this.pageType == 0)) {
      StatCollector.getInstance().collect(21);
      goBack();
    } else {
      onBookmarkPopped(this.currentBookmark);
    }
  }

  void handleTopAction() {
    if (isEdit())
      clearSelection();
  }

  /**
   * The message depends on the two selection counts; for example, {0, 2} asks about bookmarks, {1,
   * 0} about folders and {1, 2} about both. With both counts zero, no dialog is shown.
   */
  void showSelectionDialog()
  {
    int[] counts = this.presenter.getCounts();
    String text = null;

    if ((counts[0] == 0) && (counts[1] >= 1))
      text = SkinStrings.getString(R.string.bm_delete_bookmarks);
    else if ((counts[0] >= 1) && (counts[1] == 0))
      text = SkinStrings.getString(R.string.bm_delete_folders);
    else if ((counts[0] >= 1) && (counts[1] >= 1)) {
      text = SkinStrings.getString(R.string.bm_delete_both);
    } else {
      return;
    }

    // The dialog is built again only when there is none or its text changed; otherwise the
    // existing one is shown again.
    if ((!(this.dialog instanceof ButtonDialog)) || (!text.equals(this.dialogMessage))) {
      this.dialogMessage = text;
      this.dialog = new DialogBuilder().setTitle(null).setPositiveButton(R.string.delete, 2).setNegativeButton(R.string.cancel).create();
      ((ButtonDialog)this.dialog).setMessage(text);
      ((ButtonDialog)this.dialog).setButtonListener(this);
      ((ButtonDialog)this.dialog).setDismissOnButtonClick(false);
    }

    this.dialog.show();
  }

  @Override
  public void onShow() {
    this.resumed = true;

    // Message 2 is ignored until resumed is true, so a list that loaded before the page was shown
    // is posted again here.
    if ((!this.contentLoaded) && (this.bookmarkList != null)) {
      this.mainHandler.removeMessages(2);
      this.mainHandler.sendEmptyMessage(2);
    }
  }

  @Override
  public void onPageChanged(int index, PageItem page, int historyIndex, PageItem historyPage)
  {
    // Moving to a higher index while navigating is set pops the stacks: a folder list below the
    // root goes up a level, and any other page drops its page type. The host closes when no page
    // type is left.
    if (index > historyIndex) {
      if (this.navigating) {
        if ((this.pageType == 0) && (!isRootLevel()))
        {
          onBookmarkPopped(this.currentBookmark);
        } else {
          if (isStackEmpty()) {
            goBack();
            return;
          }
          this.pageTypeStack.pop();

          if (isStackEmpty()) {
            goBack();
            return;
          }
          this.pageType = this.pageTypeStack.peek().intValue();
        }
      }
    }
    else if ((index < historyIndex) && (this.animateOnChange))
    {
      // Going back with an animated update pending: with animations off or API level below 11, the
      // entries are applied and refreshed at once; otherwise the view fades in from alpha 0 to 1
      // over 200 ms.
      if ((BrowserEngine.getInstance().getConfig().animationDisabled) || (ActivityUtils.getApiLevel() < 11))
      {
        if (this.pendingList != null) {
          this.presenter.setEntries(this.pendingList);
          this.pendingList = null;
          this.presenter.refresh();
          this.pendingNotify = false;
        }
      } else {
        ViewHelper.setAlpha(this.bookmarkView, 0.0F);

        if (this.pendingList != null) {
          this.presenter.setEntries(this.pendingList);
          this.pendingList = null;
        }

        ViewPropertyAnimator.animate(this.bookmarkView).alpha(1.0F).setDuration(200L).start();
      }
    }

    if (this.pendingNotify) {
      this.presenter.refresh();
    }

    // Every page change ends with navigating set and both the pending refresh and animation flags
    // cleared.
    this.navigating = true;
    this.pendingNotify = false;
    this.animateOnChange = false;
  }

  @Override
  public void onChildrenChanged(Bookmark parent, ArrayList<Bookmark> bookmarks)
  {
    // Stores the moved children under parent, then resets the view one window index below the
    // current one.
    this.bookmarkManager.updateChildren(bookmarks, parent.id, true);
    selectPage(this.windowController.getCurrentIndex() - 1);
  }

  @Override
  public void onVisibilityChanged(boolean visible)
  {
  }

  @Override
  public void onEnter(boolean resume) {
    // The observer is registered on every enter, once (a registration left from an earlier enter is
    // dropped first), and unregistered in onDestroy.
    this.context.getContentResolver().unregisterContentObserver(this.bookmarkObserver);
    this.context.getContentResolver().registerContentObserver(BookmarkUris.CONTENT_URI, true, this.bookmarkObserver);

    ResourceLoader.getInstance().startLoad();

    // Only the default entry points (fromWhere 0 or 5) reload on re-entry, and never on the first
    // enter.
    if ((!this.firstLaunch) && ((this.fromWhere == 0) || (this.fromWhere == 5))) {
      if (!this.reloadPending) {
        syncBookmarks(false, true);
      }

      this.reloadPending = false;
    }

    this.firstLaunch = false;
  }

  @Override
  public void onDestroy() {
    // Stops the worker first, so a queued load or import message is dropped before the manager is
    // released.
    stopWorker();

    this.context.getContentResolver().unregisterContentObserver(this.bookmarkObserver);

    if (this.menu != null) {
      this.menu.release();
    }
    BrowserEngine.getInstance().getBookmarkManager().removeObserver(this);
    BrowserEngine.getInstance().getBookmarkManager().release();
  }

  @Override
  public boolean isInterceptingBack() {
    return false;
  }

  @Override
  public boolean onKeyDown(int key) {
    // On a list page, back first leaves edit mode, then goes up a folder, and at the root returns
    // false to let the host handle it. Other pages are popped only when a page below them remains;
    // their list views are kept.
    switch (this.pageType) {
    case 0:
      if (isEdit()) {
        clearSelection();
        return true;
      }
      if (!isRootLevel()) {
        onBookmarkPopped(this.currentBookmark);
        return true;
      }
      break;
    case 1:
    case 2:
    case 3:
    case 4:
      if (this.pageTypeStack.size() > 1) {
        popView(false, false);
        return true;
      }
      break;
    }
    return false;
  }

  @Override
  public void onMenuSelect(int id)
  {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  @Override
  public void onSaveState(Bundle stateData)
  {
  }

  // The window's PageCallback events, handed on to the controller's own page events.
  @Override
  public void onStart(boolean statusBarShown)
  {
    onEnter(statusBarShown);
  }

  @Override
  public void onStop(boolean statusBarShown)
  {
  }

  @Override
  public boolean shouldInterceptBack()
  {
    return isInterceptingBack();
  }

  @Override
  public boolean onBackPressed(int keyType)
  {
    return onKeyDown(keyType);
  }

  @Override
  public void onMenuClick(int menuId)
  {
    onMenuSelect(menuId);
  }

  @Override
  public void onShown()
  {
    onShow();
  }

  @Override
  public void onReceiveArguments(Bundle data)
  {
  }

  /**
   * Rewrites stored order values for every row between the two positions. At the root with
   * specialCount 2, moving 2 to 5 gives the moved row 5-2=3 and rows 3, 4, 5 get i-2-1, so 0, 1,
   * 2. Moving 5 to 2 gives the moved row 0, and rows 2, 3, 4 get 1, 2, 3.
   */
  @Override
  public void onReorder(int oldIndex, int newIndex) {
    if (oldIndex == newIndex) {
      return;
    }
    int max = oldIndex < newIndex ? newIndex : oldIndex;
    int min = oldIndex + newIndex - max;
    int step = oldIndex < newIndex ? -1 : 1;
    int count = isRootLevel() ? this.specialCount : 0;

    for (int i = min; i <= max; i++) {
      int order;
      if (i == oldIndex) {
        BookmarkEntry entry = this.presenter.getEntry(oldIndex);
        Bookmark bookmark;
        if (entry != null) {
          bookmark = entry.bookmark;
          order = newIndex - count;

          if ((bookmark != null) && (bookmark.order != order)) {
            // Only the moved row is passed true; rows shifted around it are passed false.
            this.bookmarkManager.setOrder(bookmark, order, true);
            bookmark.order = order;
          }
        }
      } else {
        BookmarkEntry entry = this.presenter.getEntry(i);
        Bookmark bookmark;
        if (entry != null) {
          bookmark = entry.bookmark;
          order = i - count + step;

          if ((bookmark != null) && (bookmark.order != order)) {
            this.bookmarkManager.setOrder(bookmark, order, false);
            bookmark.order = order;
          }
        }
      }
    }

    // Reloads the entries without asking for a refresh, so updateList does not call refresh for
    // this change.
    syncBookmarks(false, false);
  }

  /**
   * Turns presenter editing off when the edit starts, and onEditEnd turns it back on.
   */
  @Override
  public void onEditStart()
  {
    if (this.presenter != null)
      this.presenter.setEditing(false);
  }

  @Override
  public void onEditEnd()
  {
    if (this.presenter != null)
      this.presenter.setEditing(true);
  }

  @Override
  public void onReload()
  {
  }

  /**
   * Saves first, then asks for a refresh through message 1, so the reload sees the saved data.
   */
  @Override
  public void onDataChanged() {
    BrowserEngine.getInstance().getBookmarkManager().saveBookmarks(true);
    this.mainHandler.sendEmptyMessage(1);
  }

  /**
   * Pops the top page type and, if asked, the top view and presenter, so the list page below
   * becomes current. An empty stack, before or after the pop, closes the host instead.
   */
  public void popView(boolean removePresenterAndPageView, boolean needSyncData)
  {
    if (isStackEmpty()) {
      goBack();
    } else {
      try {
        pageTypeStack.pop(); } catch (EmptyStackException e) {
        goBack();
        return;
      }
      if (isStackEmpty()) {
        goBack();
      } else {
        try {
          pageType = pageTypeStack.peek().intValue(); } catch (EmptyStackException e) {
          goBack();
          return;
        }

        if ((removePresenterAndPageView) && (!presenterStack.isEmpty()) && (!viewStack.isEmpty()))
        {
          this.presenterStack.pop();
          this.viewStack.pop();
          this.presenter = this.presenterStack.peek();
          this.bookmarkView = this.viewStack.peek();
        }

        // Clearing navigating keeps onPageChanged from popping again for the page change that
        // exitDefault causes.
        this.navigating = false;
        this.windowController.exitDefault();
        if (needSyncData) {
          this.presenter.removeSelected();
          syncBookmarks(false, true);
        }
      }
    }
  }

  /**
   * Runs on the main looper. Message 2 is the first load, 0 is a later list update with its
   * animated and reload flags in arg1 and arg2, and 1 is a change notice. Any other code returns
   * false.
   */
  @Override
  public boolean handleMessage(Message msg)
  {
    boolean handled = true;

    switch (msg.what) {
    case 2:
      // Applied only once, and only after onShow has set resumed; it fills the list, adds the same
      // short-list placeholder row as updateList, and always refreshes.
      if ((this.bookmarkView != null) && (this.presenter != null) && (this.resumed) && (!this.contentLoaded) && (this.bookmarkList != null))
      {
        this.contentLoaded = true;
        this.presenter.setEntries(this.bookmarkList);

        this.bookmarkView.setWatermark(SkinStrings.getDrawable(R.drawable.bookmark_watermark), SkinStrings.getString(R.string.bm_watermark));

        this.addPlaceholder = this.presenter.isAddPlaceholderNeeded();

        if (this.addPlaceholder) {
          if (this.bookmarkList.size() < 4) {
            BookmarkEntry entry = new BookmarkEntry();
            entry.bookmark = new Bookmark();
            entry.type = 3;
            entry.title = SkinStrings.getText(2131560098);
            entry.editable = false;
            entry.selected = false;
            entry.enabled = false;

            this.bookmarkList.add(entry);
          }
        }
        else if (this.bookmarkList.size() < 1) {
          this.bookmarkView.setPlaceholderVisible(true);
          this.bookmarkView.setHintVisible(true);
        } else {
          this.bookmarkView.setPlaceholderVisible(false);
          this.bookmarkView.setHintVisible(false);
        }

        this.presenter.refresh();
      }
      handled = true;
      break;
    case 0:
      updateList(msg.arg1 == 1, msg.arg2 == 1);
      handled = true;
      break;
    case 1:
      refreshIfNeeded();
      handled = true;
      break;
    default:
      handled = false;
    }
    return handled;
  }
}
