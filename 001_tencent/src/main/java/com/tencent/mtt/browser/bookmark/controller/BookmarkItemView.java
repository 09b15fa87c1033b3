/*
 * Lays out one bookmark row as a horizontal bar: a column of title and subtitle that takes the
 * remaining width, then an Edit text button at the right. The presenter creates the view once per
 * holder and calls setEntry on each bind. setEntry sets the texts and decides whether the Edit
 * button is shown and wired.
 */
package com.tencent.mtt.browser.bookmark.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.bookmark.engine.BookmarkEntry;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

/**
 * A bookmark row: title over url (a folder shows "Folder"), and in edit mode an "Edit" button
 * for rows that can be edited.
 */
public class BookmarkItemView extends QBLinearLayout
{
  QBTextView titleView;
  QBTextView urlView;
  QBTextView editButton;

  public BookmarkItemView(Context context)
  {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    int padding = SkinStrings.getDimensionPixelSize(R.dimen.common_padding_36);
    setPadding(padding, 0, padding, 0);

    QBLinearLayout texts = new QBLinearLayout(context);
    texts.setOrientation(VERTICAL);
    // Width 0 with weight 1 makes the text column fill whatever width the Edit button leaves.
    addView(texts, new LayoutParams(0, -2, 1));
    titleView = createText(context, R.dimen.list_item_title_font_size, R.color.theme_common_color_a1);
    texts.addView(titleView, new LayoutParams(-1, -2));
    urlView = createText(context, R.dimen.list_item_subtitle_font_size, R.color.theme_common_color_a3);
    texts.addView(urlView, new LayoutParams(-1, -2));

    editButton = createText(context, R.dimen.list_item_title_font_size, R.color.theme_common_color_c2);
    editButton.setText(SkinStrings.getString(R.string.bm_edit_item));
    editButton.setPadding(padding, 0, 0, 0);
    addView(editButton, new LayoutParams(-2, -1));
  }

  /**
   * Every text is a single line cut with an ellipsis at the end, so long titles and urls do not
   * wrap the row.
   */
  private static QBTextView createText(Context context, int sizeId, int colorId)
  {
    QBTextView text = new QBTextView(context);
    text.setTextSize(SkinStrings.getDimensionPixelSize(sizeId));
    text.setTextColorNormalIds(colorId);
    text.setSingleLine(true);
    text.setEllipsize(TextUtils.TruncateAt.END);
    text.setGravity(Gravity.CENTER_VERTICAL);
    return text;
  }

  public void setEntry(BookmarkEntry entry, boolean editMode, View.OnClickListener editListener)
  {
    titleView.setText(entry.title);
    urlView.setText(entry.type == 0 ? entry.bookmark.url : SkinStrings.getString(R.string.bm_folder));
    // A disabled entry, such as a folder below the deepest level that may be opened, shows its
    // title as disabled.
    titleView.setEnabled(entry.enabled);
    boolean editable = editMode && entry.editable && entry.type != 3;
    editButton.setVisibility(editable ? VISIBLE : GONE);
    // The listener is cleared whenever the button is hidden, so a row bound again for another
    // entry does not keep the previous entry's action.
    editButton.setOnClickListener(editable ? editListener : null);
  }
}
