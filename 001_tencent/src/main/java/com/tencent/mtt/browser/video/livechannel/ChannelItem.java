package com.tencent.mtt.browser.video.livechannel;

import MTT.VideoLiveChannelInfo;
import MTT.VideoLiveChannelMulSrcInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A live channel in the right list. state 1 is selected (playing), 2 not selected.
 */
public class ChannelItem
{
	public long liveId;
	public String name;
	public Map<Integer, VideoLiveChannelMulSrcInfo> sources = new HashMap<Integer, VideoLiveChannelMulSrcInfo>();
	public byte state = 2;

	public void setInfo(VideoLiveChannelInfo info)
	{
		liveId = info.liveId;
		name = info.name;
		if (info.sources != null)
			sources = info.sources;
	}

	public void setSelectState(byte state)
	{
		this.state = state;
	}
}
