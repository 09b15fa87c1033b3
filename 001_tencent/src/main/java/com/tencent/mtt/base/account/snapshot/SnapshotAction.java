package com.tencent.mtt.base.account.snapshot;

import MTT.FastLinkAction;

/**
 * One row of the fast-link action log as it is uploaded: its row id and the action.
 */
public class SnapshotAction
{
	public int id;
	public FastLinkAction linkAction;

	public SnapshotAction(int id, FastLinkAction linkAction)
	{
		this.id = id;
		this.linkAction = linkAction;
	}
}
