/*
 * Builds the folder picker for a move. The constructor collects the moved folders and walks every
 * folder once, in the manager's order, keeping targets and names in step so a tapped list position
 * indexes targets directly. onItemClick hands that folder and the bookmarks to the listener set
 * through setListener, then pops the page.
 */
package com.tencent.mtt.browser.bookmark.controller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.browser.bookmark.engine.Bookmark;
import com.tencent.mtt.browser.bookmark.engine.BookmarkListener;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The page that moves bookmarks: it lists the folders they may go to (not the folder they are
 * in, nor a moved folder or one inside it); a tap tells the listener and goes back.
 */
public class BookmarkMovePage implements AdapterView.OnItemClickListener
{
  BookmarkController controller;
  ArrayList<Bookmark> bookmarks;
  ArrayList<Bookmark> targets = new ArrayList<Bookmark>();
  BookmarkListener listener;
  ListView list;
  PageState state = new PageState();

  public BookmarkMovePage(Context context, BookmarkController controller, Bookmark source, ArrayList<Bookmark> bookmarks, boolean slide)
  {
    this.controller = controller;
    this.bookmarks = bookmarks;

    // Starts with the moved folders themselves; plain bookmarks add nothing, since nothing can be
    // inside them.
    HashSet<Integer> moved = new HashSet<Integer>();
    for (Bookmark bookmark : bookmarks)
    {
      if (bookmark.isFolder())
        moved.add(bookmark.id);
    }
    ArrayList<String> names = new ArrayList<String>();
    for (Bookmark folder : BrowserEngine.getInstance().getBookmarkManager().getFolders())
    {
      // getFolders lists each folder before the folders it holds, so one pass spreads the
      // exclusion downward. For example, moving folder A puts A's id in the set; A's child B is
      // then seen with sourceId A and added, and B's own child after it.
      if (moved.contains(folder.sourceId) && !folder.isSpecial())
        moved.add(folder.id);
      // The folder the bookmarks now sit in (source) is skipped as well.
      if (moved.contains(folder.id) || folder.id == source.id)
        continue;
      targets.add(folder);
      names.add(folder.isSpecial() ? SkinStrings.getString(R.string.menu_bookmarks) : folder.getDisplayName());
    }
    list = new ListView(context);
    list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
    list.setOnItemClickListener(this);

    state.title = SkinStrings.getString(R.string.bm_move_title);
    state.pageView = list;
  }

  public void setListener(BookmarkListener listener)
  {
    this.listener = listener;
  }

  public PageState getPageState()
  {
    return state;
  }

  public PageState getBarState()
  {
    return state;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Without a listener, a tap only goes back.
    if (listener != null)
      listener.onChildrenChanged(targets.get(position), bookmarks);
    controller.popView(false, true);
  }
}
