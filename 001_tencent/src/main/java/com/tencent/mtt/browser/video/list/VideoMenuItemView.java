/*
 * Row view for VideoMenuAdapter: a fixed-height frame holding a horizontal row, in which a
 * vertical block stacks a one-line title over a tips line with a formatted count, followed by an
 * arrow icon. The constructor builds the whole tree once, and setTitle and setCount only change
 * text, so a reused view is rebound by calling both.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.ImageTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.ThemedTextView;
import com.tencent.mtt.x86.R;

public class VideoMenuItemView extends QBFrameLayout {

  private String title = null;
  private int count = 0;
  /**
   * Height supplied by the adapter, which also sets this view's own layout height.
   */
  private int height = 0;
  private QBLinearLayout rowLayout = null;
  private QBLinearLayout contentLayout = null;
  private ThemedTextView titleView = null;
  private ImageTextView tipsView = null;
  private ImageTextView arrowView = null;

  public VideoMenuItemView(Context context, EditableRecyclerView recyclerView, int height) {
    super(context);

    this.height = height;

    // Fixes the row at the supplied height so it matches the adapter's getItemHeight.
    this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

    rowLayout = new QBLinearLayout(context);
    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    addView(rowLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));

    contentLayout = new QBLinearLayout(context);
    contentLayout.setOrientation(QBLinearLayout.VERTICAL);
    // Weight 1 gives the text block whatever width the arrow leaves.
    LinearLayout.LayoutParams contentParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    // One inset on the left and right and another on the top and bottom.
    contentParams.setMargins(SkinStrings.getDimensionPixelSize(2131560048),
        SkinStrings.getDimensionPixelSize(2131560038), SkinStrings.getDimensionPixelSize(2131560048),
        SkinStrings.getDimensionPixelSize(2131560038));
    rowLayout.addView(contentLayout, contentParams);

    titleView = new ThemedTextView(context);
    titleView.setClickable(false);
    // Long titles stay on one line and end with an ellipsis.
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setSingleLine();
    QBLinearLayout.LayoutParams nameParams =
        new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.WRAP_CONTENT,
            QBLinearLayout.LayoutParams.WRAP_CONTENT);
    titleView.setTextColorId(R.color.theme_common_color_item_text);
    titleView.setTextSize(SkinStrings.getDimensionPixelSize(2131560373));
    contentLayout.addView(titleView, nameParams);

    tipsView = new ImageTextView(context);
    tipsView.setTextSize(SkinStrings.getDimensionPixelSize(2131560371));
    QBLinearLayout.LayoutParams countParams =
        new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.WRAP_CONTENT,
            QBLinearLayout.LayoutParams.WRAP_CONTENT);
    tipsView.setTextColorId(R.color.theme_common_color_tips_text);
    tipsView.setClickable(false);
    // The ellipsis is set on the inner text view of the ImageTextView, not on the wrapper.
    tipsView.textView.setEllipsize(TextUtils.TruncateAt.END);
    contentLayout.addView(tipsView, countParams);

    arrowView = new ImageTextView(context);
    arrowView.setClickable(false);
    arrowView.setImageName("theme_item_arrow_normal");
    LinearLayout.LayoutParams arrowParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    // A right margin keeps the arrow off the row's edge.
    arrowParams.setMargins(0, 0, SkinStrings.getDimensionPixelSize(2131560048), 0);
    rowLayout.addView(arrowView, arrowParams);

  }

  public void setTitle(String title) {
    this.title = title;
    titleView.setText(this.title);
  }

  public void setCount(int count) {
    this.count = count;
    // The count is boxed into a one-element array as the only format argument, so for example 12
    // becomes the value substituted into the skin string.
    tipsView.setText(SkinStrings.getFormattedString(2131494562, new Object[]{this.count}));
  }

}
