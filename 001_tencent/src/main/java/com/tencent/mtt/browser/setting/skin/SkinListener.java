/*
 * Declares seven skin event callbacks; SkinSettingView implements them and registers with the skin
 * manager, but acts only on onSkinSelected.
 */
package com.tencent.mtt.browser.setting.skin;

public interface SkinListener {

	public void onSkinChanged(int skinId, String skinName);

	public void onSkinDownloaded(int skinId, String skinName);

	public void onSkinSelected(String skinName);

	public void onSkinQueued(int skinId, String skinName);

	public void onSkinFailed(int skinId, String skinName);

	public void onSkinDeleted(int skinId, String skinName);

	public void onSkinRemoved(String skinName);

}
