package com.tencent.mtt.browser.video.livechannel;

import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

/**
 * The player's live channel ability: its channel button shows the channel picker as a panel over
 * the player's activity, closed on a channel tap.
 */
public class LiveController extends VideoMediaAbilityControllerBase implements LiveChannelCallback
{
	private LiveChannelView picker;
	private BaseDialog panel;

	public LiveController(IH5VideoMediaController controller)
	{
		super(controller);
	}

	@Override
	public void onAbilityClick()
	{
		if (picker == null)
		{
			picker = new LiveChannelView(mController.getContext(), this, mController);
			picker.registerObserver();
			LiveChannelManager.getInstance().requestLiveData();
			panel = new BaseDialog(mController.getContext());
			panel.setContentView(picker);
		}
		panel.show();
	}

	@Override
	public void onChannelChanged()
	{
		panel.dismiss();
	}

	@Override
	public void onPlayerExit()
	{
		if (picker != null)
		{
			panel.dismiss();
			picker.release();
			// release() leaves the picker registered, so the manager would keep every play's picker
			LiveChannelManager.getInstance().removeObserver(picker);
			picker = null;
		}
	}
}
