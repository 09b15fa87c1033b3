package com.tencent.mtt.browser.window;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.browser.fragment.BrowserFragment;

/**
 * The main activity's home screen: shows the home page view. It keeps the launch intent it was
 * made for.
 */
public class HomeFragment extends BrowserFragment
{
	private Intent intent = null;

	public void setIntent(Intent intent)
	{
		this.intent = intent;
	}

	public void setTransition(int transition)
	{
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
