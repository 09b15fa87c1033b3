package com.tencent.mtt.video.browser.export.media;

/**
 * Stand-in for the video player engine's (a host program's) media player interface: only its
 * video types are used.
 */
public interface IMediaPlayer
{
	enum VideoType
	{
		UNKNOW(0);

		private final int value;

		VideoType(int value)
		{
			this.value = value;
		}

		public int value()
		{
			return value;
		}
	}
}
