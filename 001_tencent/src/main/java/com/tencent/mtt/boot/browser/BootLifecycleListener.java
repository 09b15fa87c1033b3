/*
 * Callbacks for boot stages, session start, activity pause, resume and focus, new intents and the
 * two exit steps; StartupController implements them.
 */
package com.tencent.mtt.boot.browser;

import android.app.Activity;
import android.content.Intent;

public interface BootLifecycleListener 
{
	void onBootStart();
	void onStageChanged(int stage);
	void onSessionStart(boolean firstActivity);
	void onHomePageRefresh(int type);
	void onNewIntent(Intent intent);
	
	void onActivityPaused(Activity activity);
	void onActivityResumed(Activity activity);
	void onWindowFocusChanged(boolean hasFocus);

	void onExitRequested();
	void onShutdown();
}
