/*
 * Header row for video lists that shows one bottom-aligned title taken from a VideoItemData, with
 * height and background reapplied on every bind.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class VideoSectionHeaderView extends QBFrameLayout
{
	public int position;
	/**
	 * Initial height, used only until bindItem replaces the layout params with the item's height.
	 */
	private int rowHeight = SkinStrings.getDimensionPixelSize(2131560069);
	private QBLinearLayout contentLayout;
	private QBTextView titleView;

	public VideoSectionHeaderView(Context context)
	{
		super(context);

		setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		contentLayout = new QBLinearLayout(context);
		contentLayout.setOrientation(QBLinearLayout.HORIZONTAL);
		addView(contentLayout, new FrameLayout.LayoutParams(-1, -1));

		titleView = new QBTextView(context);
		// The title fills the row and uses gravity BOTTOM|LEFT, so the bottom margin decides how
		// far the text sits above the lower edge.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1, 0.5f);
		layoutParams.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size);
		layoutParams.bottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_episode_row_margin);
		titleView.setLayoutParams(layoutParams);
		titleView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		titleView.setTextColorNormalIds(R.color.theme_history_title_item_text_color_normal);
		titleView.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.file_bar_text_size));
		titleView.setTextColorNormalIds(R.color.theme_common_color_tips_text);
		titleView.setClickable(false);
		titleView.setEllipsize(TextUtils.TruncateAt.END);

		contentLayout.addView(titleView);
	}

	public void bindItem(final VideoItemData item)
	{
		// Params and background are reset on every bind, so a header bound again takes the new
		// item's height and title.
		setLayoutParams(new FrameLayout.LayoutParams(-1, item.height));
		setBackgroundColor(SkinStrings.getColor(R.color.theme_common_color_bg));
		titleView.setText(item.title);
	}
}
