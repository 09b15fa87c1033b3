package com.tencent.mtt.browser.video.livechannel;

/**
 * A class of live channels in the left list. state 1 is selected, 2 not selected.
 */
public class ClassifyItem
{
	public int classifyId;
	public int typeIndex;
	public String name;
	public byte state = 2;

	public void setSelectState(byte state)
	{
		this.state = state;
	}
}
