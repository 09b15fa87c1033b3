package com.tencent.mtt.browser.window;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.browser.fragment.BrowserFragment;

/**
 * The main activity's home screen: shows the home page view. It keeps the launch intent it was
 * made for and the transition it enters with.
 */
public class HomeFragment extends BrowserFragment
{
	private Intent intent = null;
	private int transition = 0;

	public void setIntent(Intent intent)
	{
		this.intent = intent;
	}

	public Intent getIntent()
	{
		return intent;
	}

	public void setTransition(int transition)
	{
		this.transition = transition;
	}

	/**
	 * New extras for the screen replace those of the intent it was made for.
	 */
	public void handleIntentExtras(Bundle extras)
	{
		if (intent != null && extras != null)
			intent.replaceExtras(extras);
	}
}
