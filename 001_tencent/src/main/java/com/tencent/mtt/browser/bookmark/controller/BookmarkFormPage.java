/*
 * Holds what the add, edit and new-folder pages share: a vertical, padded form that subclasses
 * fill through addField. One PageState serves as both the page state and the bar state, so the
 * Save button set by addSaveButton sits on the same object the window reads. show adds the form to
 * the page stack or removes it.
 */
package com.tencent.mtt.browser.bookmark.controller;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.bookmark.engine.Bookmark;
import com.tencent.mtt.x86.R;

/**
 * A bookmark page that is a form (a padded column of fields) in parent; where it may be saved,
 * its bar has a Save button that calls onClick.
 */
abstract class BookmarkFormPage implements View.OnClickListener
{
  BookmarkController controller;
  PageStack window;
  Bookmark parent;
  LinearLayout form;
  PageState state = new PageState();

  BookmarkFormPage(Context context, BookmarkController controller, PageStack window, Bookmark parent)
  {
    this.controller = controller;
    this.window = window;
    this.parent = parent;
    form = new LinearLayout(context);
    form.setOrientation(LinearLayout.VERTICAL);
    int padding = SkinStrings.getDimensionPixelSize(R.dimen.common_padding_36);
    form.setPadding(padding, padding, padding, padding);
    state.pageView = form;
  }

  /**
   * Each field spans the form's width and wraps its height; a field that cannot be edited is
   * disabled rather than hidden, so its text still shows.
   */
  EditText addField(Context context, int hintId, String text, boolean editable)
  {
    EditText edit = new EditText(context);
    edit.setHint(SkinStrings.getString(hintId));
    edit.setSingleLine(true);
    edit.setText(text);
    edit.setEnabled(editable);
    form.addView(edit, new LinearLayout.LayoutParams(-1, -2));
    return edit;
  }

  void addSaveButton()
  {
    state.rightType = 105;
    state.rightText = SkinStrings.getString(R.string.bm_save);
    // The page itself is the listener, so the Save button lands in the subclass's onClick.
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
}
