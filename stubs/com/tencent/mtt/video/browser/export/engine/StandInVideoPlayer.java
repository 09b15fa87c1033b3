package com.tencent.mtt.video.browser.export.engine;

import android.app.Activity;
import android.content.Context;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoQbAbilityControllerHolder;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.IMTTVideoPlayer;
import com.tencent.mtt.video.export.IX5VideoPlayer;
import com.tencent.mtt.video.export.PlayerEnv;

/**
 * Stand-in for the video player engine's (a host program's) player: it decodes nothing; it keeps
 * the video, the play state, the position and the screen mode, tells its proxy each event and
 * asks its env around each screen switch. As its env's listener it follows the activity it was made
 * in: paused with it (unless in the small window, 103), playing again on its resume, gone with it.
 * Its screen's channel, episode and follow buttons ask the browser's abilities, which hear when it
 * goes.
 */
public class StandInVideoPlayer implements IMTTVideoPlayer, IX5VideoPlayer,
	com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController, PlayerEnv.PlayerEnvListener
{
	private static int sNextId = 1;

	private final StandInVideoManager mManager;
	private final PlayerEnv mEnv;
	private final Context mContext;
	private boolean mPausedWithActivity = false;
	private final String mId;
	private IH5VideoProxy mProxy;
	private H5VideoInfo mInfo;
	private int mScreenMode = 101;
	private boolean mPlaying = false;
	private boolean mActive = true;
	private IH5VideoQbAbilityControllerHolder mHolder;
	private final java.util.ArrayList<VideoMediaAbilityControllerBase> mAbilities = new java.util.ArrayList<VideoMediaAbilityControllerBase>();

	StandInVideoPlayer(StandInVideoManager manager, Context context, IH5VideoProxy proxy, H5VideoInfo info, PlayerEnv env)
	{
		mManager = manager;
		mContext = context;
		mProxy = proxy;
		mInfo = info;
		mEnv = env;
		mId = "player" + (sNextId++);
		if (env != null)
			env.mPlayerEnvListener = this;
	}

	public void onPause(Activity activity)
	{
		if (activity == mContext && mPlaying && mScreenMode != 103)
		{
			pause(0);
			mPausedWithActivity = true;
		}
	}

	public void onResume(Activity activity)
	{
		if (activity == mContext && mPausedWithActivity)
		{
			mPausedWithActivity = false;
			mPlaying = true;
			if (mProxy != null)
				mProxy.onPlayed();
		}
	}

	public void onDestroy(Activity activity)
	{
		if (activity == mContext)
			doExitPlay(false);
	}

	public Context getContext()
	{
		return mContext;
	}

	public String getVideoUrl()
	{
		return mInfo != null ? mInfo.mVideoUrl : null;
	}

	public String getWebUrl()
	{
		return mInfo != null ? mInfo.mWebUrl : null;
	}

	boolean isActive()
	{
		return mActive;
	}

	private int mCurrentClassifyId = -1;
	private long mCurrentLiveId = -1;

	public int getCurrentClassifyId()
	{
		return mCurrentClassifyId;
	}

	public void setCurrentClassifyId(int classifyId)
	{
		mCurrentClassifyId = classifyId;
	}

	public long getCurrentLiveId()
	{
		return mCurrentLiveId;
	}

	public void setCurrentLiveID(long liveId)
	{
		mCurrentLiveId = liveId;
	}

	public void playLive(H5VideoInfo info)
	{
		mCurrentClassifyId = info.mCurrentClassifyId;
		mCurrentLiveId = info.mCurrentLiveID;
		play(info, 1);
	}

	public void setQbAbilityHolder(IH5VideoQbAbilityControllerHolder holder)
	{
		mHolder = holder;
	}

	/** Stands for a tap on the player screen's channel button (live) or its episode button. */
	public void tapAbilityButton(boolean channel)
	{
		tapAbility(mHolder == null ? null : channel ? mHolder.getLiveController(this) : mHolder.getEpisodeController(this));
	}

	/** Stands for a tap on the player screen's follow button. */
	public void tapFollowButton()
	{
		tapAbility(mHolder == null ? null : mHolder.getCollectController(this));
	}

	private void tapAbility(VideoMediaAbilityControllerBase ability)
	{
		if (ability == null)
			return;
		if (!mAbilities.contains(ability))
			mAbilities.add(ability);
		ability.onAbilityClick();
	}

	public void play(H5VideoInfo info, int from)
	{
		if (info != null)
		{
			mInfo = info;
		}
		mPlaying = true;
		mManager.recordVisit(mInfo);
		if (mInfo != null && mInfo.mScreenMode != 0)
			switchScreen(mInfo.mScreenMode);
		if (mProxy != null)
			mProxy.onPlayed();
	}

	public void pause(int state)
	{
		if (!mPlaying)
			return;
		mPlaying = false;
		if (mProxy != null)
			mProxy.onPaused();
	}

	public void seek(int position)
	{
		if (mProxy != null)
			mProxy.onSeekComplete(position);
	}

	public void active()
	{
		mActive = true;
	}

	public void deactive()
	{
		mActive = false;
	}

	public int getScreenMode()
	{
		return mScreenMode;
	}

	public void switchScreen(int mode)
	{
		int old = mScreenMode;
		if (old == mode)
			return;
		if (mEnv != null)
			mEnv.onPlayScreenModeChangeBefore(old, mode);
		mScreenMode = mode;
		if (mEnv != null)
			mEnv.onPlayScreenModeChanged(old, mode);
		if (mProxy != null)
			mProxy.setScreenMode(mode);
	}

	public boolean isVideoPlaying()
	{
		return mPlaying;
	}

	public boolean renderRelease()
	{
		return false;
	}

	public void doExitPlay(boolean fromUser)
	{
		pause(0);
		mManager.remove(this);
		for (VideoMediaAbilityControllerBase ability : mAbilities)
			ability.onPlayerExit();
	}

	public void unmountProxy()
	{
		mProxy = null;
	}

	public String getPlayerId()
	{
		return mId;
	}
}
