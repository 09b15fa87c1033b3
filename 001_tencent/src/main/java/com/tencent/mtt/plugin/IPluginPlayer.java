/*
 * The calls a stub activity makes on the plug-in activity it hosts. init comes first; the stub
 * then forwards lifecycle, saved-state, dialog, key, menu and input-method calls to methods shaped
 * like the platform Activity's. Screen on/off and input-method show, hide and resize reach the
 * plug-in the same way.
 */
package com.tencent.mtt.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.tencent.mtt.extension.IPluginCallback;

/**
 * An APK plug-in's activity as the stub activity that hosts it drives it: init first, then the
 * activity's lifecycle and input calls are passed on.
 */
public interface IPluginPlayer {
	/**
	 * Must come before every other call; here the plug-in gets its APK path, the activity hosting
	 * it, the class loader for its classes, its package info and the host callback.
	 */
	public void init(String apkPath, Activity activity, ClassLoader classLoader, PackageInfo packageInfo, IPluginCallback callback);

	public void setIntent(Intent intent);

	public Intent getIntent();

	public Activity getStubActivity();

	public String getPackageName();

	public void onCreate(Bundle savedInstanceState);

	public void onRestart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();

	public void onSaveInstanceState(Bundle outState);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onConfigurationChanged(Configuration newConfig);

	public void onAttachedToWindow();

	public void onScreenOff();

	public void onScreenOn();

	public Dialog onCreateDialog(int id);

	public void onPrepareDialog(int id, Dialog dialog);

	public boolean onKeyDown(int keyCode, KeyEvent event);

	public boolean dispatchKeyEvent(KeyEvent event);

	public boolean onCreateOptionsMenu(Menu menu);

	public boolean onMenuOpened(int featureId, Menu menu);

	public boolean onPrepareOptionsMenu(Menu menu);

	public boolean onSearchRequested();

	public void onShowInputMethod();

	public void onHiddenInputMethod();

	/**
	 * The right and bottom edges of the input method view, new values first and old values after.
	 */
	public void onInputMethodViewSizeChange(int newRight, int newBottom, int oldRight, int oldBottom);
}
