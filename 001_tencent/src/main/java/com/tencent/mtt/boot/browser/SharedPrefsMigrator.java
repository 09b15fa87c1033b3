/*
 * Copies a fixed set of preference values from an old store into a new editor under shorter keys,
 * then deletes those keys from the old store. The caller owns the new editor and must commit it,
 * while this method commits only the removals on the old store.
 */
package com.tencent.mtt.boot.browser;

import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsMigrator {
	/**
	 * Each row is {new key, old key}: migrate looks up index 1 in the old store and writes the
	 * value under index 0.
	 */
	static final String[][] keyMap = new String[][] { { "splash", "key_need_splash" }, { "last_build", "key_last_version_build_no" }, { "memory", "key_qab_total_ram_memory" }, { "gpu", "key_prefernce_gpu_state" },
					{ "boot_flag", "key_boot_flag" }, { "pad", "key_force_pad_v1" }, { "splash_times", "key_splash_displayed_times" }, { "smartbar", "key_has_smart_bar_for_mx" }, { "stat_id", "key_wup_stat_data_id" },
					{ "debug_mem", "key_debug_mem_watch" }, { "user_info", "key_use_info_id" }, { "x86", "key_has_check_is_x86" }, { "x5", "key_manual_x5" }, { "smart", "key_is_smart_version" },
					{ "hide_bottom", "key_hide_bottom" }, { "hide_bottom_pre", "key_hide_bottom_pre" }, { "skin", "key_skin_name_600_1500" }, { "rotate", "setting_key_rotate_screen" } };

	public static void migrate(SharedPreferences prefs_old, SharedPreferences.Editor prefs_new) {

		if (null == prefs_new || null == prefs_old) {
			return;
		}

		Map<String, ?> oldPrefs = prefs_old.getAll();
		// An empty old store has nothing to migrate, so no editor is opened on it.
		if (null == oldPrefs || oldPrefs.size() < 1) {
			return;
		}

		SharedPreferences.Editor editorTmp = null;
		for (String[] keyNew : keyMap) {
			String oldKey = keyNew[1];
			Object value = oldPrefs.get(oldKey);
			if (null != value) {
				String newKey = keyNew[0];
				if (value instanceof String)
					prefs_new.putString(newKey, (String) value);
				else if (value instanceof Integer)
					prefs_new.putInt(newKey, (Integer) value);
				else if (value instanceof Long)
					prefs_new.putLong(newKey, (Long) value);
				else if (value instanceof Boolean)
					prefs_new.putBoolean(newKey, (Boolean) value);
				else if (value instanceof Float)
					prefs_new.putFloat(newKey, (Float) value);

				// The old store's editor is opened only once a mapped key is found, so nothing is
				// committed when no key matches.
				if (null == editorTmp) {
					editorTmp = prefs_old.edit();
				}
				editorTmp.remove(oldKey);
			}
		}
		// Only the removals from the old store are committed here; the writes on prefs_new stay
		// pending until the caller commits that editor.
		if (null != editorTmp) {
			editorTmp.commit();
		}
	}

}
