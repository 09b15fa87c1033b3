/*
 * Builds one row of the video menu: a horizontal layout with a title, a count in parentheses, a
 * number badge and a trailing arrow, placed in the container inherited from VideoItemView.
 * bindData fills the row from a VideoItemData and uses its type code to choose what appears. Type
 * 5 shows a summed count and a badge, type 6 shows otherCount, and type 7 shows the size of the
 * cursor from getFavoriteVideos unless videos are marked updated, in which case dispatchDraw
 * paints a marker instead. VideoMenuHolder calls disableItem and enableItem to grey out or restore
 * the title and to hide or show the arrow for a fixed set of types.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.IconView;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.ImageTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.ThemedTextView;
import com.tencent.mtt.x86.R;

public class VideoMenuItem extends VideoItemView {

  protected IconView leftIcon = null;
  protected IconView rightIcon = null;
  protected QBLinearLayout contentLayout = null;
  private ThemedTextView countText;

  private Context context;

  FrameLayout.LayoutParams containerParams;

  public VideoMenuItem(Context context, EditableRecyclerView recyclerView) {
    super(context, recyclerView);

    this.context = context;
    // Fills the inherited label sizes from skin dimensions before the layout is built.
    labelFirst = SkinStrings.getDimensionPixelSize(2131559266);
    labelSecond = SkinStrings.getDimensionPixelSize(2131559268);
    labelThird = SkinStrings.getDimensionPixelSize(2131559267);
    labelFourth = SkinStrings.getDimensionPixelSize(2131559269);
    labelFifth = SkinStrings.getDimensionPixelSize(2131560108);
    labelSixth = SkinStrings.getDimensionPixelSize(2131559270);

    // Runs after this.context is assigned, because initLayout builds every child view from that
    // field.
    initLayout();
  }

  private void initLayout() {
    setupItems();

    contentLayout = new QBLinearLayout(context) {

      // Loaded once per row when the layout is created; dispatchDraw checks it for null before
      // using it.
      private Drawable arrow = SkinStrings.getDrawable(R.drawable.menu_intercalate_right_prompt);

      @Override
      public void dispatchDraw(Canvas canvas) {
        // Draws the children first so the marker is painted on top of them.
        super.dispatchDraw(canvas);

        // Favorites row shows an "updated" marker at the right edge
        if (type == 7 && BrowserEngine.getInstance().getVideoManager().hasVideoUpdated() && arrow != null) {
          // Aligns the marker to the right edge, less an inset, and centres it vertically. For
          // example, with width 400, height 60, a 20x20 drawable and an inset of 16, the bounds
          // are left 364, top 20, right 384, bottom 40.
          arrow.setBounds(getWidth() - arrow.getIntrinsicWidth() - SkinStrings
              .getDimensionPixelSize(2131560069),
              (getHeight() - arrow.getIntrinsicHeight()) / 2,
              getWidth() - SkinStrings.getDimensionPixelSize(2131560069),
              (getHeight() - arrow.getIntrinsicHeight()) / 2 + arrow.getIntrinsicHeight());

          arrow.draw(canvas);
        }
      }
    };

    // Kept as a field because bindData changes its left margin for each type after the layout
    // exists.
    containerParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    contentLayout.setLayoutParams(containerParams);
    contentLayout.setOrientation(LinearLayout.HORIZONTAL);

    titleView = new ImageTextView(context);
    titleView.setTextSize(SkinStrings.getDimensionPixelSize(2131560373));
    LinearLayout.LayoutParams titleParam =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    titleParam.gravity = Gravity.CENTER_VERTICAL;
    titleParam.leftMargin = SkinStrings.getDimensionPixelSize(2131559849);

    titleView.setTextColorId(R.color.theme_history_title_text_normal);
    titleView.setClickable(false);

    contentLayout.addView(titleView, titleParam);

    countText = new ThemedTextView(context);
    countText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    // Weight 1 lets the count text fill the space between the title and the badge, which pushes
    // the badge and arrow to the right end.
    LinearLayout.LayoutParams countParam =
        new LinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT,
            QBLinearLayout.LayoutParams.MATCH_PARENT, 1);
    countParam.gravity = Gravity.CENTER_VERTICAL;
    countParam.leftMargin = SkinStrings.getDimensionPixelSize(2131559847);
    contentLayout.addView(countText, countParam);

    badgeView = new ImageTextView(context);
    LinearLayout.LayoutParams badgeParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    badgeParams.setMargins(0, 0, SkinStrings.getDimensionPixelSize(2131560032), 0);
    badgeParams.gravity = Gravity.CENTER_VERTICAL;
    contentLayout.addView(badgeView, badgeParams);

    arrowView = new ImageTextView(context);
    LinearLayout.LayoutParams arrowParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    arrowParams.setMargins(0, 0, SkinStrings.getDimensionPixelSize(2131560050), 0);
    arrowView.setLayoutParams(arrowParams);
    arrowView.setClickable(false);
    arrowView.setImageName("theme_item_arrow_normal");
    // INVISIBLE keeps the arrow's space in the row; bindData makes it visible for types other than
    // 4 and 11.
    arrowView.setVisibility(View.INVISIBLE);

    contentLayout.addView(arrowView);

    container.addView(contentLayout);

  }

  @Override
  public void bindData(VideoItemData data) {
    itemData = data;
    state = data.state;
    type = data.type;

    titleView.setText(itemData.title);
    // The count text adds extraCount only when it is positive, while the badge shows count alone.
    // For example, count 3 with extraCount 2 shows "(5)" and badge "3"; with extraCount -1 it
    // shows "(3)".
    if (type == 5) {
      long t1 = System.currentTimeMillis();

      int new_count = itemData.count;
      int count = new_count;
      int extraCount = itemData.extraCount;
      if (extraCount > 0) {
        count += extraCount;
      } else {
        count += 0;
      }
      long t2 = System.currentTimeMillis();
      countText.setTextSize(SkinStrings.getDimensionPixelSize(2131560373));
      countText.setTextColorId(R.color.theme_color_mainsetting_item_default);
      countText.setText("(" + count + ")");

      // Badge width is the width of the number text plus a padding dimension. Below, the drawable
      // is made at least its own intrinsic width, so 14 + 10 = 24 against an intrinsic 30 gives
      // 30.
      int width = StringUtils.getStringWidth("" + new_count, SkinStrings.getDimensionPixelSize(2131558694)) + SkinStrings.getDimensionPixelSize(2131560038);

      Drawable d = SkinStrings.getDrawable(R.drawable.theme_icon_new_bkg_normal);
      // If the drawable is missing, the badge keeps its earlier text and style, but its visibility
      // is still updated below.
      if (d != null) {
        d.setBounds(0, 0, width < d.getIntrinsicWidth() ? d.getIntrinsicWidth() : width,
            d.getIntrinsicHeight());
        badgeView.setText("" + new_count);
        badgeView.setTextSize(SkinStrings.getDimensionPixelSize(2131558694));
        badgeView.setTextColorId(R.color.theme_common_color_a5);
        badgeView.setBackgroundDrawable(d);
        badgeView.setClickable(false);
      }
      // A zero or negative count hides the badge; INVISIBLE keeps its slot so the count text does
      // not shift.
      if (new_count <= 0) {

        badgeView.setVisibility(View.INVISIBLE);
      } else {
        badgeView.setVisibility(View.VISIBLE);
      }
      // Marks the row to be measured again, since the badge text and width may have changed.
      contentLayout.forceLayout();
    }
    if (type == 6) {
      int count2 = itemData.otherCount;
      // When otherCount is negative, countText keeps whatever text it had before.
      if (count2 >= 0) {
        countText.setTextSize(SkinStrings.getDimensionPixelSize(2131560373));
        countText.setTextColorId(R.color.theme_color_mainsetting_item_default);
        countText.setText("(" + count2 + ")");
      }
    }
    if (type == 7) {
      // While videos are marked updated, the count is not set, and the marker drawn in
      // dispatchDraw is the only signal.
      if (!BrowserEngine.getInstance().getVideoManager().hasVideoUpdated()) {
        Cursor c = BrowserEngine.getInstance().getVideoManager().getFavoriteVideos();
        // A null cursor counts as 0; the cursor is closed as soon as it has been counted.
        int count = c != null ? c.getCount() : 0;
        if (c != null) {
          c.close();
        }
        countText.setTextSize(SkinStrings.getDimensionPixelSize(2131560373));
        countText.setTextColorId(R.color.theme_color_mainsetting_item_default);
        countText.setText("(" + count + ")");
      }
    }

    // Types 4 and 11 sit flush left; every other type is indented by a skin margin.
    if (type != 4 && type != 11) {
      containerParams.setMargins(SkinStrings.getDimensionPixelSize(2131560048), 0, 0, 0);
    } else {
      containerParams.setMargins(0, 0, 0, 0);
    }

    // This only shows the arrow and never hides it, so for types 4 and 11 it keeps the visibility
    // it had from creation or from disableItem and enableItem.
    if (type != 4 && type != 11) {
      arrowView.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Does nothing before bindData has set itemData, or for any type other than 3, 5, 6, 7, 8, 9 and
   * 12.
   */
  public void disableItem() {
    if (itemData != null) {
      if (itemData.type == 5
          || itemData.type == 6
          || itemData.type == 12
          || itemData.type == 7
          || itemData.type == 8
          || itemData.type == 9
          || itemData.type == 3) {
        if (titleView != null) {
          titleView.setTextColorId(R.color.theme_video_item_text_disable);
          // Redraws at once so the new disabled colour shows.
          titleView.invalidate();
        }
        if (arrowView != null) {
          arrowView.setVisibility(View.INVISIBLE);
        }
      }
    }
  }


  /**
   * Reverses disableItem for the same types: sets the title to the common item colour, which
   * differs from the one initLayout set, and shows the arrow.
   */
  public void enableItem() {
    if (itemData != null) {
      if (itemData.type == 5
          || itemData.type == 6
          || itemData.type == 12
          || itemData.type == 7
          || itemData.type == 8
          || itemData.type == 9
          || itemData.type == 3) {
        if (titleView != null) {
          titleView.setTextColorId(R.color.theme_common_color_item_text);
          titleView.invalidate();
        }
        if (arrowView != null) {
          arrowView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

}
