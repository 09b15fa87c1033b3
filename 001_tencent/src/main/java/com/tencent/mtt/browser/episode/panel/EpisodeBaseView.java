package com.tencent.mtt.browser.episode.panel;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mtt.browser.video.adapter.EpisodeCursorAdapter;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.data.VideoRequestBoby;
import com.tencent.mtt.x86.R;

/**
 * Base of the episode pickers: a click on an episode goes to onItemClick, which the picker hands
 * to its presenter on its handler.
 */
public abstract class EpisodeBaseView extends QBRelativeLayout implements View.OnClickListener
{
	protected EpisodeCursorAdapter presenter;
	protected Handler handler;
	protected QBImageView radioIcon;
	protected VideoRequestBoby requestBody;

	public EpisodeBaseView(Context context)
	{
		super(context);
		radioIcon = new QBImageView(context);
		radioIcon.setImageNormalIds(R.drawable.uifw_theme_radiobutton_on_fg);
	}

	public void setRequestBody(VideoRequestBoby body)
	{
		requestBody = body;
	}

	/**
	 * An episode can be played when it has a page or a video address.
	 */
	protected boolean isEpisodeAvailable(H5VideoEpisodeInfo info)
	{
		return !TextUtils.isEmpty(info.mWebUrl) || !TextUtils.isEmpty(info.mVideoUrl);
	}

	protected void onEpisodeClicked()
	{
	}

	public abstract void onItemClick(boolean isViewClick, View view);

	@Override
	public void onClick(View v)
	{
		onItemClick(true, v);
	}
}
