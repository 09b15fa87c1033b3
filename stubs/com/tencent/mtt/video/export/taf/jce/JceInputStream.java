package com.tencent.mtt.video.export.taf.jce;

/**
 * Stand-in for the video player engine's (a host program's) copy of the JCE reader: the same
 * reader as com.qq.taf.jce.
 */
public class JceInputStream extends com.qq.taf.jce.JceInputStream
{
	public JceInputStream(byte[] data)
	{
		super(data);
	}
}
