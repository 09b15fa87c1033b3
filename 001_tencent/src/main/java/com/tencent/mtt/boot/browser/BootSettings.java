/*
 * Keeps boot-time settings in one shared preferences store named "basesettings", reached through a
 * lazily built singleton. Most setters stage values on one shared editor and finish with
 * commitEdits, which does nothing while batch mode is on; a few commit straight away instead. On
 * first use the constructor copies two legacy stores into this one. In processes where
 * isQQBrowserProcess is false, the pad value is cached and a change listener resets it.
 */
package com.tencent.mtt.boot.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.common.utils.ThreadUtils;
import com.tencent.mtt.base.utils.PrefsUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;

public class BootSettings implements SharedPreferences.OnSharedPreferenceChangeListener 
{

	static volatile BootSettings instance = null;
	
	private SharedPreferences prefs = null;
	private boolean isQBrowserProcess = true;
	/**
	 * One editor shared by every setter; values staged on it stay pending until this editor is
	 * committed.
	 */
	private SharedPreferences.Editor editor = null;
	
	/**
	 * While true, commitEdits skips the commit, so staged values pile up until batch mode is
	 * turned off and a later commitEdits runs.
	 */
	private boolean batchMode = false;
	// sentinel meaning "pad value not cached yet"
	private int cachedPad = 16777215;
	
	private BootSettings()
	{
		Context context = BrowserEngine.getInstance().getContext();
		prefs = MultiProcPreferences.getSharedPreferences(context, "basesettings", Context.MODE_PRIVATE | 0x4);
		isQBrowserProcess = ThreadUtils.isQQBrowserProcess(context);
		// Only other processes listen for changes, because only they cache the pad value in
		// getPad.
		if(!isQBrowserProcess){
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
		migrateLegacyPrefs();
	}
	
	public static BootSettings getInstance(){
		if(instance == null){
			synchronized (BootSettings.class){
				if(instance == null)
					instance = new BootSettings();
			}
		}
		return instance;
	}
	
	private void migrateLegacyPrefs()
	{
		// do_compatible defaults to 1, so a store that was never migrated copies both legacy
		// stores once. The flag is then set to 0 and the editor committed directly, ignoring batch
		// mode, so later instances skip the copy.
		if(prefs.getInt("do_compatible", 1) == 1){
			Context context = BrowserEngine.getInstance().getContext();
			SharedPreferences.Editor editor = getEditor();
			SharedPrefsMigrator.migrate(PublicSettings.getInstance(context).getPrefs(), editor);
			SharedPrefsMigrator.migrate(BrowserEngine.getInstance().getSettingPreferences().getPreferences(), editor);
			editor.putInt("do_compatible", 0);
			editor.commit();
		}
	}
	
	public SharedPreferences.Editor getEditor(){
		if(editor == null){
			synchronized (this) {
				if(editor == null)
					editor = prefs.edit();
			}
		}
		return editor;
	}
	
	public void setBatchMode(boolean enabled){
		batchMode = enabled;
	}
	
	public void commitEdits(){
		if(!batchMode){
			PrefsUtils.commit(getEditor());
		}
	}
	
	public int getSplash(){
		return prefs.getInt("splash", -1);
	}
	
	public void setSplash(int type){
		getEditor().putInt("splash", type);
		commitEdits();
	}
	
	public int getFirstVersion(){
		return prefs.getInt("first_1660", 0);
	}
	
	public String getLastBuild(){
		return prefs.getString("last_build", "");
	}
	
	/**
	 * Stores version under first_1660 when it differs. A last_build other than 1660 has its
	 * first_<build> key removed and is replaced by 1660; for example, last_build "1650" removes
	 * first_1650.
	 */
	public void updateVersion(int version){
		boolean dirty = false;
		int fv = getFirstVersion();
		if(fv != version){
			getEditor().putInt("first_1660", version);
			dirty = true;
		}
		String lastBuild = prefs.getString("last_build", "");
		if(!TextUtils.isEmpty(lastBuild) && !"1660".equalsIgnoreCase(lastBuild)){
			String key = "first_" + lastBuild;
			getEditor().remove(key);
			key = "last_build";
			getEditor().putString(key, "1660");
			dirty = true;
		} else if(TextUtils.isEmpty(lastBuild)){
			getEditor().putString("last_build", "1660");
		}
		if(dirty){
			commitEdits();
		}
	}
	
	public int getMemory(){
		return prefs.getInt("memory", -1);
	}
	
	public void setMemory(int level){
		getEditor().putInt("memory", level);
		commitEdits();
	}
	
	public void setGpuEnabled(boolean enabled){
		getEditor().putBoolean("gpu", enabled);
		commitEdits();
	}
	
	public boolean isGpuEnabled(){
		return prefs.getBoolean("gpu", true);
	}
	
	public int getBootFlag(){
		return prefs.getInt("boot_flag", 0);
	}
	
	public void setBootFlag(int flag){
		getEditor().putInt("boot_flag", flag);
		commitEdits();
	}
	
	/**
	 * Uses a separate editor from prefs.edit() instead of the shared one and commits it at once,
	 * whatever the batch mode.
	 */
	public void setPad(int pad){
		PrefsUtils.commit(prefs.edit().putInt("pad", pad));
	}
	
	/**
	 * The browser process reads the store on every call. Other processes keep the value until
	 * onSharedPreferenceChanged sees the pad key and restores the sentinel.
	 */
	public int getPad(){
		if(isQBrowserProcess)
			return prefs.getInt("pad", -1);
		if(cachedPad == 16777215)
			cachedPad = prefs.getInt("pad", -1);
		return cachedPad;
	}
	
	public int getSplashTimes(){
		return prefs.getInt("splash_times", 0);
	}
	
	public void setSplashTimes(int times){
		getEditor().putInt("splash_times", times);
		commitEdits();
	}
	
	public int getSmartbar(){
		return prefs.getInt("smartbar", -1);
	}
	
	/**
	 * Like setX86, setX5 and setRotate, this hands the shared editor straight to PrefsUtils.commit
	 * whatever the batch mode.
	 */
	public void setSmartbar(int style){
		PrefsUtils.commit(getEditor().putInt("smartbar", style));
	}
	
	/**
	 * Returns the stored id and stages the next one modulo 9999, so ids run from 0 to 9998 and
	 * wrap: a stored 9998 is returned and 0 is stored.
	 */
	public int getAndIncrementStatId(){
		String key = "stat_id";
		int id = prefs.getInt(key, 0);
		getEditor().putInt(key, (id + 1) % 9999);
		commitEdits();
		return id;
	}
	
	public long getUserInfo(){
		return prefs.getLong("user_info", -1);
	}
	
	/**
	 * With nothing stored, the default -1 becomes 0 on the first call.
	 */
	public void incrementUserInfo(){
		long value = getUserInfo();
		value++;
		getEditor().putLong("user_info", value);
		commitEdits();
	}
	
	public int getX86(){
		return prefs.getInt("x86", 0);
	}
	
	public void setX86(int value){
		PrefsUtils.commit(getEditor().putInt("x86", value));
	}
	
	public boolean isX5(){
		return prefs.getBoolean("x5", false);
	}
	
	public void setX5(boolean value){
		PrefsUtils.commit(getEditor().putBoolean("x5", value));
	}

	public void setSmart(boolean smart) {
		PrefsUtils.commit(prefs.edit().putBoolean("smart", smart));
	}
	
	public boolean isSmart() {
		return prefs.getBoolean("smart", false);
	}
	
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if("pad".equals(key))
			cachedPad = 16777215;		
	}

	public boolean isHideBottom() {
		return prefs.getBoolean("hide_bottom", false);
	}
	
	/**
	 * The _pre flag is updated first, then hide_bottom; each is written only when it differs from
	 * the stored value.
	 */
	public void setHideBottom(boolean on){
		setHideBottomPre(on);
		if(isHideBottom() != on){
			getEditor().putBoolean("hide_bottom", on);
			commitEdits();
		}
	}
	
	public boolean isHideBottomPre(){
		return prefs.getBoolean("hide_bottom_pre", false);
	}
	
	public void setHideBottomPre(boolean on){
		if(isHideBottomPre() != on){
			getEditor().putBoolean("hide_bottom_pre", on);
			commitEdits();
		}
	}

	public String getSkin(){
		return prefs.getString("skin", "lsjd");
	}
	
	public void setSkin(String skin){
		getEditor().putString("skin", skin);
		commitEdits();
	}
	
	public int getRotate(){
		return prefs.getInt("rotate", 1);
	}

	public void setRotate(int value){
		PrefsUtils.commit(getEditor().putInt("rotate", value));
	}
	
	public int getStatusbar(){
		return prefs.getInt("statusbar", -1);
	}
	
	public void setStatusbar(int value){
		getEditor().putInt("statusbar", value);
		commitEdits();
	}
	
	/**
	 * With these keys removed, their getters return defaults again: false for both hide flags, 1
	 * for rotate and the default string for skin.
	 */
	public void resetDisplaySettings(){
		getEditor()
		.remove("hide_bottom")
		.remove("hide_bottom_pre")
		.remove("skin")
		.remove("rotate");
		commitEdits();
	}
}
