/*
 * Shows one name field and, on Save, either creates a folder under parent or renames the given
 * folder, then pops the page.
 */
package com.tencent.mtt.browser.bookmark.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.bookmark.engine.Bookmark;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

/**
 * The page that makes a new folder in parent (or renames folder): its name; Save stores it and
 * goes back.
 */
public class BookmarkNewPage extends BookmarkFormPage
{
  Bookmark folder;
  EditText nameEdit;

  public BookmarkNewPage(Context context, BookmarkController controller, PageStack window, Bookmark folder, Bookmark parent)
  {
    super(context, controller, window, parent);
    this.folder = folder;
    // The field holds the folder's title when renaming and starts empty when creating.
    nameEdit = addField(context, R.string.bm_field_folder_name, folder != null ? folder.title : "", true);

    state.title = SkinStrings.getString(R.string.bm_new_folder);
    addSaveButton();
  }

  @Override
  public void onClick(View v)
  {
    String name = nameEdit.getText().toString().trim();
    // A name of only spaces trims to empty and keeps the page open without saving.
    if (TextUtils.isEmpty(name))
      return;
    if (folder == null)
    {
      // A new folder has an empty url and type 1, which addBookmark stores as a folder at the end
      // of parent.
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
