/*
 * Builds the form that adds or edits one bookmark and saves it. The constructor fills the fields
 * from the bookmark, or from a blank one when none is given, and decides whether the page can be
 * edited. When a folder may be chosen, it builds a spinner whose positions match the folders list.
 * onClick reads the fields back, picks the parent folder, stores the bookmark through the manager
 * and pops the page.
 */
package com.tencent.mtt.browser.bookmark.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.bookmark.engine.Bookmark;
import com.tencent.mtt.browser.bookmark.engine.BookmarkManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

/**
 * The page that adds a bookmark (with the title and url given, isNew) or edits one: title, url
 * and, where chooseFolder, the folder it goes in (else the parent). Save stores it and goes back.
 * A bookmark that cannot be edited is only shown.
 */
public class BookmarkEditPage extends BookmarkFormPage
{
  Bookmark bookmark;
  boolean isNew;
  ArrayList<Bookmark> folders;
  EditText titleEdit;
  EditText urlEdit;
  Spinner folderSpinner;

  public BookmarkEditPage(Context context, BookmarkController controller, PageStack window, Bookmark bookmark, Bookmark parent, boolean isNew, boolean chooseFolder)
  {
    super(context, controller, window, parent);
    // With no bookmark, a blank one is made, and the page then always adds rather than updates.
    this.bookmark = bookmark != null ? bookmark : new Bookmark("", "");
    this.isNew = isNew || bookmark == null;
    // A read-only bookmark gets disabled fields, no folder spinner and no Save button.
    boolean editable = this.isNew || this.bookmark.isEditable();

    titleEdit = addField(context, R.string.bm_field_title, this.bookmark.title, editable);
    urlEdit = addField(context, R.string.bm_field_url, this.bookmark.url, editable);
    if (chooseFolder && editable)
    {
      folders = BrowserEngine.getInstance().getBookmarkManager().getFolders();
      ArrayList<String> names = new ArrayList<String>();
      int selected = 0;
      for (int i = 0; i < folders.size(); i++)
      {
        Bookmark folder = folders.get(i);
        names.add(folder.isSpecial() ? SkinStrings.getString(R.string.menu_bookmarks) : folder.getDisplayName());
        // The preselected row is the parent for a new bookmark, else the folder the bookmark is
        // in; with no match, row 0 (the root from getFolders) stays selected.
        if (folder.id == (this.isNew ? parent.id : this.bookmark.sourceId))
          selected = i;
      }
      folderSpinner = new Spinner(context);
      folderSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, names));
      folderSpinner.setSelection(selected);
      form.addView(folderSpinner, new LinearLayout.LayoutParams(-1, -2));
    }

    // The title follows the arguments as passed: isNew with a bookmark is an add, isNew without
    // one is a new bookmark, and anything else is an edit.
    state.title = SkinStrings.getString(isNew ? (bookmark != null ? R.string.bm_add_title : R.string.bm_new_title) : R.string.bm_edit_title);
    if (editable)
      addSaveButton();
  }

  /** Save: a bookmark needs a url; an empty title takes the url. */
  @Override
  public void onClick(View v)
  {
    String url = urlEdit.getText().toString().trim();
    // Both fields are trimmed first, so a url of only spaces also stops the save.
    if (TextUtils.isEmpty(url))
      return;
    String title = titleEdit.getText().toString().trim();
    bookmark.title = TextUtils.isEmpty(title) ? url : title;
    bookmark.url = url;
    // Saving always makes the row a plain bookmark.
    bookmark.type = 0;
    // Spinner positions index folders directly, since both were filled in one loop; without a
    // spinner, an edited bookmark keeps its current folder.
    if (folderSpinner != null)
      bookmark.sourceId = folders.get(folderSpinner.getSelectedItemPosition()).id;
    else if (isNew)
      bookmark.sourceId = parent.id;
    BookmarkManager manager = BrowserEngine.getInstance().getBookmarkManager();
    if (isNew)
      manager.addBookmark(bookmark);
    else
      manager.updateBookmark(bookmark);
    controller.popView(false, true);
  }
}
