/*
 * Lets plugin code loaded from a separate APK act like an Activity, while a host stub Activity
 * does the real work. init stores the stub, APK path, class loader and package info and builds a
 * PluginContextWrapper from them, so it must run before any method that touches the stub or the
 * context. View, result, orientation, window and launch calls go to the stub; inflation, resources
 * and most system services go through the plugin context. Lifecycle, menu, key and input-method
 * callbacks are empty hooks or return false, for subclasses to override.
 */
package com.tencent.mtt.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mtt.browser.plugin.jar.PluginContextWrapper;
import com.tencent.mtt.extension.IPluginCallback;

import java.util.List;

/**
 * 插件实现类
 */
public class PluginPlayer implements IPluginPlayer {
	private static final int MSG_SUCC = 0x00;
	private static final int MSG_FAILED = 0x01;
	protected Context mContext = null;
	private Activity mSubActivity = null;
	/**
	 * Set only by finish(); isFinishing reports this flag rather than asking the stub Activity.
	 */
	boolean mFinished = false;
	public View mContentView = null;
	protected String mApkPath = "";
	private ClassLoader mDexClassLoader = null;
	protected PackageInfo mPackageInfo;
	private Intent mIntent =null;
	
	@Override
	public Dialog onCreateDialog(int id){
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}
	
	public void setContentView(int layoutResID){
		// Inflating through the plugin context makes the ID resolve against the plugin APK's
		// resources; the view is kept so findViewById can search it.
		mContentView = LayoutInflater.from(mContext).inflate(layoutResID, null);
		mSubActivity.setContentView(mContentView);
	}
	
	public void setPluginResult(int resultCode, Intent data){
		mSubActivity.setResult(resultCode, data);
	}
	
	public void setRequestedOrientation(int requestedOrientation){
		mSubActivity.setRequestedOrientation(requestedOrientation);
	}
	
	public void setContentView(View view){
		mContentView = view;
		mSubActivity.setContentView(view);
	}
	
    public View findViewById(int resId)
    {
    	// Searches only the view last given to or inflated by setContentView, so it returns null
    	// until one of those has run.
    	if( mContentView != null ){
    		return mContentView.findViewById(resId);
    	}
    	return null;
    }
    
    public void startActivity(Intent intent)
    {
		// An intent the system resolves to an installed Activity is launched directly; only an
		// unresolved one gets the "IsPluginActivity" extra and this plugin's APK path before going
		// through the stub.
		List<ResolveInfo> acts = mSubActivity.getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (acts == null || acts.size() == 0) {
			// 找不到相应的Activity时按插件Activity启动
		} else {
			mSubActivity.startActivity(intent);
			return;
		}
		intent.putExtra( "IsPluginActivity", true);
		intent.putExtra( "path", mApkPath);
		mSubActivity.startActivity(intent);
    }
    
    public void startActivityForResult(Intent intent, int requestCode)
    {
		// Same resolution rule as startActivity, with requestCode kept in both branches so the
		// result comes back to the stub.
		List<ResolveInfo> acts = mSubActivity.getPackageManager().queryIntentActivities(
    			intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (acts == null || acts.size() == 0) {
            // 找不到相应的Activity时按插件Activity启动
        } else {
        	mSubActivity.startActivityForResult(intent, requestCode);
        	return;
        }
        intent.putExtra( "IsPluginActivity", true);
		intent.putExtra( "path", mApkPath);
		mSubActivity.startActivityForResult(intent, requestCode);
    }
	
	@Override
	public void onDestroy() {
		// Only the class loader reference is dropped; the stub, context and content view stay
		// referenced.
		mDexClassLoader = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	public void finish()
	{
		mSubActivity.finish();
		mFinished = true;
	}
	
	public boolean isFinishing()
	{
		return mFinished;
	}
	
	public byte getPluginType(){
		return 0;
	}
	

	@Override
	public void init(String apkPath, Activity activity, ClassLoader classLoader,PackageInfo packageInfo,IPluginCallback callback) {
		mDexClassLoader = classLoader;
		mSubActivity = activity;
		mApkPath = apkPath;
		mPackageInfo = packageInfo;
		// This wrapper over the stub, APK path and class loader is the context used by
		// getLayoutInflater, getResource and getPluginContext.
		mContext = new PluginContextWrapper(mSubActivity,0,mApkPath,mDexClassLoader);
	}

	
	@Override
	public void setIntent(Intent intent) {
		mIntent = intent;
	}
	
	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from( mContext );
	}
	
	public Resources getResource(){
		// Before init has built the context, this falls back to the stub's resources.
		if( mContext != null ){
			return mContext.getResources();
		}
		return mSubActivity.getResources();
	}
	
	
	/**
	 * Gives the stub Activity's resources, whereas getResource prefers the plugin's.
	 */
	public Resources getOutResources(){
		return mSubActivity.getResources();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		
	}

	public Object getSystemService(String name) {
		// Window and search services come from the stub Activity, which owns the window; every
		// other name, and every name when no stub is set, is looked up on the plugin context.
		if (mSubActivity != null) {
			if (Context.WINDOW_SERVICE.equals(name)) {
				return mSubActivity.getSystemService(name);
			} else if (Context.SEARCH_SERVICE.equals(name)) {
				return mSubActivity.getSystemService(name);
			}
		}
		return mContext.getSystemService(name);
	}
	
	
	public WindowManager getWindowManager() {
		return mSubActivity.getWindowManager();
	}
	
	public int getChangingConfigurations() {
		return mSubActivity.getChangingConfigurations();
	}
	
	
	public Window getWindow() {
		return mSubActivity.getWindow();
	}
	
	
	public Context getPluginContext()
	{
		return mContext;
	}

	public ApplicationInfo getApplicationInfo(){
		// Read from the PackageInfo passed to init, as are getPackageName and getPackageInfo.
		return mPackageInfo.applicationInfo;
	}
	
	@Override
	public String getPackageName() {
		return mPackageInfo.packageName;
	}
	
	public PackageInfo getPackageInfo() {
		return mPackageInfo;
	}

    @Override
    public void onResume() {}

    @Override
    public void onScreenOff() {}

    @Override
    public void onScreenOn() {}

    @Override
    public void onRestart() {}

    @Override
    public void onStop() {}

    @Override
    public void onPause() {}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	return false;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return false;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		return false;
	}

	@Override
	public void onShowInputMethod() {}
	
	@Override
	public void onHiddenInputMethod() {}
	
	@Override
	public void onInputMethodViewSizeChange(int newRight, int newBottom, int oldRight, int oldBottom) {}

	@Override
	public Intent getIntent() {
		return mIntent;
	}

	@Override
	public Activity getStubActivity() {
		return mSubActivity;
	}

	@Override
	public void onAttachedToWindow() {}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {}
	
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
	}
}
