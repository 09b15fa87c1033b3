package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

/**
 * The player's live channel ability.
 */
public class LiveController extends VideoMediaAbilityControllerBase implements LiveChannelCallback
{
	public LiveController(IH5VideoMediaController controller)
	{
		super(controller);
	}

	/**
	 * The channel picker the player shows over the video; it fills in when the channels arrive.
	 */
	public LiveChannelView createLiveChannelView(Context context)
	{
		LiveChannelView view = new LiveChannelView(context, this, mVideoMediaController);
		view.registerObserver();
		LiveChannelManager.getInstance().requestLiveData();
		return view;
	}

	@Override
	public void onChannelChanged()
	{
	}
}
