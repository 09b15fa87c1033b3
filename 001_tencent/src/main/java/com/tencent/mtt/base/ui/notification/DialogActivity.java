package com.tencent.mtt.base.ui.notification;

import android.app.Activity;
import android.os.Bundle;

/**
 * The translucent activity that ACTIVITY_STYLE heads-up cards are shown in: it holds the card
 * container while it lives and tells the waiting card once it is created.
 */
public class DialogActivity extends Activity
{
	public interface OnCreateListener
	{
		void onCreated();
	}

	static HeadsUpManager.HeadsUpContainer sContainer = null;
	static OnCreateListener sDialogActivityOnCreateListener = null;
	static DialogActivity sDialogActivityInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sDialogActivityInstance = this;
		sContainer = new HeadsUpManager.HeadsUpContainer(this);
		setContentView(sContainer);
		OnCreateListener listener = sDialogActivityOnCreateListener;
		sDialogActivityOnCreateListener = null;
		if (listener != null)
			listener.onCreated();
	}

	@Override
	protected void onDestroy()
	{
		if (sDialogActivityInstance == this)
		{
			sDialogActivityInstance = null;
			sContainer = null;
		}
		super.onDestroy();
	}
}
