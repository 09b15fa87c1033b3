package com.tencent.mtt.browser.bookmark.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.browser.bookmark.engine.Bookmark;
import com.tencent.mtt.browser.bookmark.engine.BookmarkEntry;
import com.tencent.mtt.browser.bookmark.engine.BookmarkStateListener;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.uifw2.base.ui.recyclerview.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of a BookmarkView. A folder opens in the window, a bookmark opens its page (in the
 * third-party picker it is handed back as the window's result). In edit mode the rows that can
 * be edited are checked and have an Edit button.
 */
public class BookmarkPresenter extends EditableAdapter implements EditableAdapter.OnItemEventListener
{
  BookmarkView view;
  boolean fromThirdParty;
  BookmarkController controller;
  List<BookmarkEntry> entries = new ArrayList<BookmarkEntry>();
  BookmarkStateListener listener;
  boolean editing;
  /** Taken off the positions getEntry is given, while the controller's onReorder reads them. */
  private int shift;

  public BookmarkPresenter(BookmarkView view, boolean fromThirdParty, BookmarkController controller, boolean targetVisible)
  {
    super(view);
    this.view = view;
    this.fromThirdParty = fromThirdParty;
    this.controller = controller;
    setItemEventListener(this);
  }

  public void setListener(BookmarkStateListener listener)
  {
    this.listener = listener;
  }

  public void setEntries(List<BookmarkEntry> entries)
  {
    this.entries = entries != null ? entries : new ArrayList<BookmarkEntry>();
  }

  public void refresh()
  {
    notifyDataChanged();
  }

  /** While true (a row is being moved) clicks are ignored. */
  public void setEditing(boolean editing)
  {
    this.editing = editing;
  }

  /** This list offers adding through the window's New button, so it has no add row. */
  public boolean isAddPlaceholderNeeded()
  {
    return false;
  }

  public BookmarkEntry getEntry(int position)
  {
    position -= shift;
    return position >= 0 && position < entries.size() ? entries.get(position) : null;
  }

  /** The selected folders and the selected bookmarks. */
  public int[] getCounts()
  {
    int[] counts = new int[2];
    for (int position : getSelectedPositions())
    {
      BookmarkEntry entry = getEntry(position);
      if (entry != null)
        counts[entry.bookmark.isFolder() ? 0 : 1]++;
    }
    return counts;
  }

  /** The number of bookmarks that can be selected. */
  public int getMaxCount()
  {
    int count = 0;
    for (BookmarkEntry entry : entries)
    {
      if (entry.editable && entry.type == 0)
        count++;
    }
    return count;
  }

  public ArrayList<Bookmark> getSelectedBookmarks()
  {
    ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
    for (int position : getSelectedPositions())
    {
      BookmarkEntry entry = getEntry(position);
      if (entry != null)
        bookmarks.add(entry.bookmark);
    }
    return bookmarks;
  }

  /**
   * Takes the selected rows out of the list. The edit bar follows the selection left once this
   * list's page is on top again (a page that asked for this, as the edit page, leaves first).
   */
  public void removeSelected()
  {
    List<Integer> selected = getSelectedPositions();
    Collections.sort(selected);
    for (int i = selected.size() - 1; i >= 0; i--)
    {
      int position = selected.get(i);
      if (position < entries.size())
        entries.remove(position);
      adapterHelper.applyUpdate(adapterHelper.obtainUpdateOp(RecyclerView.UpdateOp.REMOVE, position, 1));
    }
    view.post(new Runnable()
    {
      @Override
      public void run()
      {
        controller.updateToolbar(false, true);
      }
    });
  }

  @Override
  public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType)
  {
    EditableViewHolder holder = new EditableViewHolder();
    BookmarkItemView itemView = new BookmarkItemView(parent.getContext());
    holder.contentView = itemView;
    holder.contentLeftPadding = itemView.getPaddingLeft();
    return holder;
  }

  @Override
  public void onBindContentHolder(EditableViewHolder holder, int position, int type)
  {
    final BookmarkEntry entry = getEntry(position);
    if (entry == null)
      return;
    holder.canEdit = entry.editable;
    holder.setSelectable(entry.editable);
    holder.setDeletable(false);
    ((BookmarkItemView) holder.contentView).setEntry(entry, view.editMode == 1, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        controller.openEditPage(entry.bookmark);
      }
    });
  }

  @Override
  public int getDataCount()
  {
    return entries.size();
  }

  @Override
  public int getItemEditFlags(int position)
  {
    BookmarkEntry entry = getEntry(position);
    return entry != null && entry.editable ? 1 : 0;
  }

  /**
   * The bar of the list's own page follows the list: the edit bar in edit mode, the toolbar
   * otherwise (also when the list leaves edit mode under the move page).
   */
  @Override
  public void onEditModeChanged(int editMode)
  {
    int page = controller.viewStack.indexOf(view);
    if (editMode == 1)
      controller.windowController.replaceAt(controller.createEditBar(), controller.createToolbar(), page);
    else
      controller.windowController.replaceAt(controller.createToolbar(), controller.createEditBar(), page);
    controller.updateToolbar(false, true);
  }

  @Override
  public void onDeleteItem(int position)
  {
  }

  /**
   * A row dragged to another place: the controller stores the new orders, and the row shows there.
   * onReorder counts all the root's leading rows (specialCount); of them only the source folders
   * are entries here, so its indexes are shifted by the others.
   */
  @Override
  public void onItemMoved(int from, int to)
  {
    int sources = 0;
    for (BookmarkEntry entry : entries)
      sources += entry.type == 2 ? 1 : 0;
    shift = controller.isRootLevel() ? controller.specialCount - sources : 0;
    listener.onReorder(from + shift, to + shift);
    shift = 0;
    entries.add(to, entries.remove(from));
    refresh();
  }

  @Override
  public void onItemClick(View v, int position, EditableViewHolder holder)
  {
    BookmarkEntry entry = getEntry(position);
    if (entry == null || editing || !entry.enabled)
      return;
    if (entry.bookmark.isFolder())
    {
      controller.onBookmarkPushed(entry.bookmark);
    }
    else if (fromThirdParty)
    {
      Intent result = new Intent();
      result.putExtra("key_url", entry.bookmark.url);
      result.putExtra("key_title", entry.bookmark.title);
      controller.windowController.setHostResult(Activity.RESULT_OK, result);
      controller.goBack();
    }
    else
    {
      BrowserEngine.getInstance().openUrl(entry.bookmark.url, (byte) 2, 33);
      controller.goBack();
    }
  }

  @Override
  public void onItemClickInEditMode(View v, int position, EditableViewHolder holder)
  {
  }

  @Override
  public void onItemCheckChanged(View v, int position, boolean isSelected)
  {
    controller.updateToolbar(false, true);
  }

  @Override
  public boolean onItemLongClick(View v, int position)
  {
    return false;
  }

  @Override
  public boolean isLongClickEditable()
  {
    return !fromThirdParty;
  }
}
