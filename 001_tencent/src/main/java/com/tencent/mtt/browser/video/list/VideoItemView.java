package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.RecyclerItemEditor;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;

/**
 * A row of a my-videos list: a horizontal container that the subclass fills with a thumbnail and
 * its texts, bound to one VideoItemData.
 */
public abstract class VideoItemView extends QBFrameLayout
{
	protected RecyclerItemEditor editor;
	protected VideoItemData itemData;

	protected int itemHeight;
	protected int thumbWidth;
	protected int thumbLeftMargin;
	protected int thumbRightMargin;

	protected VideoThumbnailCache thumbView;
	protected QBLinearLayout itemContainer;

	public VideoItemView(Context ctx, RecyclerItemEditor editor)
	{
		super(ctx);
		this.editor = editor;
	}

	protected void initBaseLayout()
	{
		itemContainer = new QBLinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		itemContainer.setGravity(Gravity.CENTER_VERTICAL);
		addView(itemContainer, new FrameLayout.LayoutParams(-1, itemHeight > 0 ? itemHeight : -1));
	}

	/**
	 * The number of the latest issue (drama type 2) or episode.
	 */
	protected String getEpisodeText(VideoItemData item)
	{
		return String.valueOf(item.dramaType == 2 ? item.latestIssue : item.latestEpisode);
	}

	public abstract void bindItem(VideoItemData item);
}
