/*
 * Row view for history and followed video lists, with a thumbnail on the left and, on the right, a
 * one-line video title above a row of episode status texts. initViews builds the tree once:
 * infoView holds the title, and textContainer holds hintIcon plus bottomRow, which carries
 * titleView and tipsView. bindItem runs per item and picks one of two layouts. One is a single
 * status line in titleView with the icon hidden; the other is an info line from setInfoText plus a
 * highlighted watched count from setTipsText, with the icon shown.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.HighlightTextView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.RecyclerItemEditor;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class HistoryVideoItemView extends VideoItemView
{
	/**
	 * Read from resources once when the class loads; FavoriteVideoPage also uses it as its item
	 * height.
	 */
	public static final int defaultHeight = SkinStrings.getDimensionPixelSize(R.dimen.video_history_item_height);

	private QBTextView titleView;
	private QBTextView infoView;
	private QBImageView hintIcon;
	private HighlightTextView tipsView;


	private QBLinearLayout   textContainer;
	private QBLinearLayout   bottomRow;

	private Context context;

	/**
	 * Thumbnail height; the width is the inherited thumbWidth.
	 */
	private int thumbSize;

	public HistoryVideoItemView(Context ctx, RecyclerItemEditor editor)
	{
		super(ctx, editor);
		context = ctx;

		// These dimensions must be set before initViews, because the thumbnail layout params read
		// thumbWidth, thumbSize and both margins.
		itemHeight = defaultHeight;
		thumbWidth = SkinStrings.getDimensionPixelSize(R.dimen.video_history_thumb_width);
		thumbSize = SkinStrings.getDimensionPixelSize(R.dimen.video_history_thumb_height);
		thumbLeftMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_history_thumb_left_margin);
		thumbRightMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_history_thumb_right_margin);

		initViews();
	}

	private void initViews()
	{
		initBaseLayout();

		hintIcon = new QBImageView(context);
		hintIcon.setImageDrawable(SkinStrings.getDrawable(R.drawable.video_episode_hint_icon));
		hintIcon.setUseMaskForNightMode(true);

		// The icon is square, with one dimension used for both sides, and stays hidden until
		// bindItem takes the info-line layout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			SkinStrings.getDimensionPixelSize(R.dimen.video_history_hint_icon_size), SkinStrings.getDimensionPixelSize(R.dimen.video_history_hint_icon_size));
		layoutParams.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_badge_subtitle_margin);
		layoutParams.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_badge_subtitle_margin);
		hintIcon.setLayoutParams(layoutParams);
		hintIcon.setVisibility(View.GONE);

		/**
		 *  剧集提示view
		 */
		int tipsTextSize = SkinStrings.getDimensionPixelSize(R.dimen.video_history_tips_text_size);
		tipsView = new HighlightTextView(context, SkinStrings.getColor(R.color.theme_common_color_tips_text),
			tipsTextSize);
		// -2 and -1 are WRAP_CONTENT and MATCH_PARENT; the 0.5 weight lets the tips text share its
		// row.
		layoutParams = new LinearLayout.LayoutParams(-2, -1, 0.5f);
		layoutParams.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_history_text_top_margin);
		tipsView.setLayoutParams(layoutParams);
		tipsView.setPadding(0, 0, 0, 0);
		tipsView.setGravity(Gravity.LEFT | Gravity.TOP);

		// Thumbnail and text views are made non-clickable so they do not consume taps themselves.
		thumbView = new VideoThumbnailCache(context);
		thumbView.setDefaultImage(R.drawable.video_history_item_default_icon);

		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbView.setClickable(false);
		layoutParams = new LinearLayout.LayoutParams(thumbWidth, thumbSize);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.leftMargin = thumbLeftMargin;
		layoutParams.rightMargin = thumbRightMargin;
		thumbView.setLayoutParams(layoutParams);

		QBLinearLayout rightPart = new QBLinearLayout(context);
		rightPart.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		rightPart.setLayoutParams(layoutParams);

		int textSize = SkinStrings.getDimensionPixelSize(R.dimen.account_header_explain_size);

		infoView = new QBTextView(context);
		infoView.setTextSize(textSize);
		infoView.setTextColorNormalIds(R.color.theme_common_color_item_text);
		infoView.setClickable(false);
		infoView.setMaxLines(1);
		infoView.setEllipsize(TextUtils.TruncateAt.END);
		infoView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		layoutParams = new LinearLayout.LayoutParams(-2, -2);
		// Right margin keeps the one-line title clear of the row's right edge.
		layoutParams.setMargins(0, 0, SkinStrings.getDimensionPixelSize(R.dimen.user_center_icon_size),0);
		rightPart.addView(infoView, layoutParams);

		textContainer = new QBLinearLayout(this.context);
		textContainer.setOrientation(QBLinearLayout.HORIZONTAL);
		textContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

		bottomRow = new QBLinearLayout(this.context);
		bottomRow.setOrientation(QBLinearLayout.HORIZONTAL);
		bottomRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

		tipsTextSize = SkinStrings.getDimensionPixelSize(R.dimen.video_history_tips_text_size);

		titleView = new QBTextView(context);
		titleView.setTextSize(tipsTextSize);
		layoutParams = new LinearLayout.LayoutParams(-2, -2);
		layoutParams.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_history_text_top_margin);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.TOP | Gravity.LEFT);
		titleView.setTextColorNormalIds(R.color.theme_common_color_tips_text);
		titleView.setClickable(false);

		// Resulting tree: textContainer holds [hintIcon, bottomRow] and bottomRow holds
		// [titleView, tipsView]; bindItem changes bottomRow's orientation per item.
		textContainer.addView(hintIcon);
		textContainer.addView(bottomRow);
		// titleView gets the top-margin params built above, while tipsView keeps the params from
		// its own setup.
		bottomRow.addView(titleView ,layoutParams);
		bottomRow.addView(tipsView);
		rightPart.addView(textContainer);

		itemContainer.addView(thumbView);
		itemContainer.addView(rightPart);

		forceLayout();
	}

	@Override
	public void bindItem(final VideoItemData item)
	{
		itemData = item;

		// Row height comes from the item, not from defaultHeight, so each bind can size the row
		// differently.
		setLayoutParams(new FrameLayout.LayoutParams(-1, item.height));

		thumbView.setImageUrl(itemData.iconUrl);

		// In the status-line branch the first matching case wins, so episodeType 5 beats videoType
		// 14, and videoType 14 is checked before episodeTypes 6, 7 and 3. For episodeType 1 with
		// dramaType 1 no later case matches, so the final update format is used.
		if ((item.episodeType != 0 )&& !item.showEpisodeInfo)
		{
			hintIcon.setVisibility(View.GONE);
			// Only episodeType 1 with dramaType 0 reads updateCount: above 0 shows the update
			// format, while 0 or less shows the no-update text.
			if (item.episodeType == 1 && item.dramaType == 0)
			{
				if (item.updateCount > 0)
				{
					titleView.setText(SkinStrings.getFormattedString(R.string.video_history_update_format,
						new Object[]{getEpisodeText(item)}));
				}
				else
				{
					titleView.setText(SkinStrings.getString(R.string.video_history_no_update));
				}
			}
			else if (item.episodeType == 5 )
			{
				titleView.setText(SkinStrings.getString(R.string.video_history_movie_text));

			}
			else if (item.videoType == 14)
			{
				titleView.setText(SkinStrings.getString(R.string.video_history_type_prefix) +  SkinStrings.getString(R.string.video_history_live_text));
			}
			else if (item.episodeType == 6 )
			{
				titleView.setText(SkinStrings.getString(R.string.video_history_type_prefix) +  SkinStrings.getString(R.string.video_history_live_text));
			}
			else if (item.episodeType == 7 )
			{
				titleView.setText(SkinStrings.getString(R.string.video_history_type_prefix) +  SkinStrings.getString(R.string.video_history_replay_text));
			}
			else if (item.episodeType == 3)
			{
				titleView.setText(SkinStrings.getFormattedString(R.string.video_history_episode_format,
						new Object[]{getEpisodeText(item)}));
				// Only this case hides tipsView; setTipsText makes it visible again if the view is
				// later bound to an item on the info-line branch.
				tipsView.setVisibility(View.GONE);
			}
			else
			{
				titleView.setText(SkinStrings.getFormattedString(R.string.video_history_update_format,
						new Object[]{getEpisodeText(item)}));
			}
		}
		else
		{
			setTipsText(item, tipsView);
			setInfoText(item, titleView);
			// mListItemShowType 2 stacks the info and tips lines vertically with the tips top
			// margin. Any other value keeps them on one line, joined by a full-width comma
			// appended to the info text.
			if (item.videoInfo.mDramaInfo.mListItemShowType != 2)
			{
				titleView.setText(titleView.getText() + "，");
				bottomRow.setOrientation(QBLinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams ) tipsView.getLayoutParams();
				layoutParams.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_history_text_top_margin);
				tipsView.setLayoutParams(layoutParams);
			}
			else
			{
				bottomRow.setOrientation(QBLinearLayout.VERTICAL);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams ) tipsView.getLayoutParams();
				layoutParams.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_history_tips_top_margin);
				tipsView.setLayoutParams(layoutParams);
			}
			// Orientation and margin changes need a new layout pass on the container.
			textContainer.requestLayout();
			hintIcon.setVisibility(View.VISIBLE);
		}

		// The video title is set on every bind, whichever branch ran.
		infoView.setText(itemData.title);

	}

	private void setTipsText(final VideoItemData item, HighlightTextView view)
	{
		String timePoint;
		// The highlight color is used only in the watched-count case.
		int textColor = R.color.theme_common_color_tips_text;

		// A finished series, where current equals total and is not 0, shows the all-episodes or
		// all-issues text with that count. For example, current 12 and total 12 give the
		// all-episodes format with 12, while current 0 and total 0 fall through to the
		// watched-count text.
		if ((item.currentEpisode == item.totalEpisodes) && (item.currentEpisode != 0))
		{
			timePoint = "";
			if ( item.dramaType == 2)
			{
				timePoint = SkinStrings.getFormattedString(R.string.video_history_all_issues_format,
					new Object[]{Integer.valueOf(item.currentEpisode)});
			}
			else
			{
				timePoint = SkinStrings.getFormattedString(R.string.video_history_all_episodes_format,
					new Object[]{Integer.valueOf(item.currentEpisode)});
			}

			view.setVisibility(View.VISIBLE);
			view.setText(timePoint);
		}
		else
		{
			String playCount = "";
			String infoTxt = "";

			// playCount is built by string concatenation, so the same text is both put into the
			// format and passed as the substring to highlight. For example, watched episode 5
			// yields "5", which is highlighted inside the watched-episode text.
			if ( item.dramaType == 2)
			{
				playCount += item.watchedIssue;
			}
			else
			{
				playCount += item.getWatchedEpisode();
			}


			if ( item.dramaType == 2)
			{
				infoTxt = SkinStrings.getFormattedString(R.string.video_history_watched_issue_format, new Object[]{playCount});
			}
			else
			{
				infoTxt = SkinStrings
					.getFormattedString(R.string.video_history_watched_episode_format, new Object[]{playCount});
			}
			view.setVisibility(View.VISIBLE);
			view.setHighlightText(infoTxt, "" + playCount,
				textColor);
		}
	}

	public void setInfoText(final VideoItemData item, QBTextView view)
	{
		// Issue series (dramaType 2) use latestIssue and all others use latestEpisode; 0 selects
		// the no-update text, and any other value fills the matching latest format.
		int infoNum;

		if (item.dramaType == 2)
		{
			infoNum = item.latestIssue;
		}
		else
		{
			infoNum = item.latestEpisode;
		}

		if (infoNum != 0)
		{
			if (item.dramaType == 2)
			{
				view.setText(SkinStrings
					.getFormattedString(R.string.video_history_latest_issue_format, new Object[]{Integer.valueOf(infoNum)}));
			}
			else
			{
				view.setText(SkinStrings
					.getFormattedString(R.string.video_history_latest_episode_format,
						new Object[]{Integer.valueOf(infoNum)}));
			}
		}
		else
		{
			view.setText(SkinStrings.getString(R.string.video_history_no_update));
		}
	}
}
