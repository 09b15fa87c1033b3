package com.tencent.mtt.browser.bookmark.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.recyclerview.RecyclerView;

/**
 * The list of one bookmark folder. A long click enters edit mode (not in the third-party
 * picker). An empty list shows the watermark icon (placeholder) and text (hint) once they are
 * made visible.
 */
public class BookmarkView extends EditableRecyclerView
{
  public boolean editable;
  private Drawable watermarkIcon;
  private String watermarkText;
  private boolean placeholderVisible;
  private boolean hintVisible;

  public BookmarkView(Context context, boolean fromThirdParty)
  {
    super(context, !fromThirdParty, true);
    editable = !fromThirdParty;
    setDividerEnabled(true);
    setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
  }

  public void setPresenter(BookmarkPresenter presenter)
  {
    setEditableAdapter(presenter);
  }

  public void setWatermark(Drawable icon, String text)
  {
    watermarkIcon = icon;
    watermarkText = text;
    applyWatermark();
  }

  public void setPlaceholderVisible(boolean visible)
  {
    placeholderVisible = visible;
    applyWatermark();
  }

  public void setHintVisible(boolean visible)
  {
    hintVisible = visible;
    applyWatermark();
  }

  private void applyWatermark()
  {
    setEmptyWatermark(placeholderVisible ? watermarkIcon : null, hintVisible ? watermarkText : null);
  }

  /** 0 shows the list as such (leaving edit mode), 1 in edit mode. */
  public void setPageIndex(int index)
  {
    if (index == 0)
      exitEditMode();
    else
      enterEditMode();
  }
}
