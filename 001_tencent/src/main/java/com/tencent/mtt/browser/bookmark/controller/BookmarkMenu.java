package com.tencent.mtt.browser.bookmark.controller;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * The menu of the bookmark root (the bar's menu button): new bookmark, and new folder while a
 * deeper level may be made. It opens once the bookmarks are loaded (show).
 */
public class BookmarkMenu implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
  Context context;
  BookmarkController controller;
  PopupMenu popup;
  boolean ready;

  public BookmarkMenu(Context context, BookmarkController controller)
  {
    this.context = context;
    this.controller = controller;
  }

  /** The bookmarks are loaded: the menu can be opened. */
  public void show()
  {
    ready = true;
  }

  @Override
  public void onClick(View anchor)
  {
    if (!ready)
      return;
    release();
    popup = new PopupMenu(context, anchor);
    popup.getMenu().add(0, 1, 0, SkinStrings.getString(R.string.bm_new_bookmark));
    if (controller.isBelowMaxLevel())
      popup.getMenu().add(0, 2, 1, SkinStrings.getString(R.string.bm_new_folder));
    popup.setOnMenuItemClickListener(this);
    popup.show();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    if (item.getItemId() == 1)
      controller.openNewPage(false);
    else
      controller.openFolderPage(false);
    return true;
  }

  public void release()
  {
    if (popup != null)
    {
      popup.dismiss();
      popup = null;
    }
  }
}
