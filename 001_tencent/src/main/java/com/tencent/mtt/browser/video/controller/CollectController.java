package com.tencent.mtt.browser.video.controller;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

/**
 * The player's collect (follow the video) ability: its button follows the playing video, under
 * the id its watch history keys it by (its page address, else its video address).
 */
public class CollectController extends VideoMediaAbilityControllerBase
{
	public CollectController(IH5VideoMediaController controller)
	{
		super(controller);
	}

	@Override
	public void onAbilityClick()
	{
		String id = !TextUtils.isEmpty(mController.getWebUrl()) ? mController.getWebUrl() : mController.getVideoUrl();
		ContentValues follow = new ContentValues();
		follow.put("video_id", id);
		BaseDatabase.getInstance().getSQLiteDatabase().insertWithOnConflict("video_follow", null, follow,
			SQLiteDatabase.CONFLICT_IGNORE);
	}
}
