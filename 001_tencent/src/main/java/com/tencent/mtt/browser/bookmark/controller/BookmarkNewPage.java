package com.tencent.mtt.browser.bookmark.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.bookmark.engine.Bookmark;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

/**
 * The page that makes a new folder in parent (or renames folder): its name; Save stores it and
 * goes back.
 */
public class BookmarkNewPage implements View.OnClickListener
{
  BookmarkController controller;
  PageStack window;
  Bookmark folder;
  Bookmark parent;
  LinearLayout form;
  EditText nameEdit;
  PageState state = new PageState();

  public BookmarkNewPage(Context context, BookmarkController controller, PageStack window, Bookmark folder, Bookmark parent)
  {
    this.controller = controller;
    this.window = window;
    this.folder = folder;
    this.parent = parent;

    form = new LinearLayout(context);
    form.setOrientation(LinearLayout.VERTICAL);
    int padding = SkinStrings.getDimensionPixelSize(R.dimen.common_padding_36);
    form.setPadding(padding, padding, padding, padding);
    nameEdit = new EditText(context);
    nameEdit.setHint(SkinStrings.getString(R.string.bm_field_folder_name));
    nameEdit.setSingleLine(true);
    if (folder != null)
      nameEdit.setText(folder.title);
    form.addView(nameEdit, new LinearLayout.LayoutParams(-1, -2));

    state.title = SkinStrings.getString(R.string.bm_new_folder);
    state.pageView = form;
    state.rightType = 105;
    state.rightText = SkinStrings.getString(R.string.bm_save);
    state.rightListener = this;
  }

  public PageState getPageState()
  {
    return state;
  }

  public PageState getBarState()
  {
    return state;
  }

  public void show(boolean visible)
  {
    if (visible)
      window.showView(form);
    else
      window.hideView(form);
  }

  @Override
  public void onClick(View v)
  {
    String name = nameEdit.getText().toString().trim();
    if (TextUtils.isEmpty(name))
      return;
    if (folder == null)
    {
      Bookmark created = new Bookmark(name, "");
      created.type = 1;
      created.sourceId = parent.id;
      BrowserEngine.getInstance().getBookmarkManager().addBookmark(created);
    }
    else
    {
      folder.title = name;
      BrowserEngine.getInstance().getBookmarkManager().updateBookmark(folder);
    }
    controller.popView(false, true);
  }
}
