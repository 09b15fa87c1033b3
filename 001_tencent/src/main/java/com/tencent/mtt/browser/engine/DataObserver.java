package com.tencent.mtt.browser.engine;

import java.util.Observable;

/**
 * Tells its observers that user data (history, input, cache) was cleared, so that views showing
 * it reload.
 */
public class DataObserver extends Observable
{
	public void notifyDataCleared()
	{
		setChanged();
		notifyObservers();
	}
}
