/*
 * Null-safe wrappers for writing an editor's changes: commit writes at once and reports success,
 * while save and apply queue the write.
 */
package com.tencent.mtt.base.utils;

import android.content.SharedPreferences;

/**
 * Writes preference edits.
 */
public class PrefsUtils
{
	public static boolean commit(SharedPreferences.Editor editor)
	{
		// A null editor gives false, and nothing is written.
		return editor != null && editor.commit();
	}

	/**
	 * Writes in the background (apply).
	 */
	public static void save(SharedPreferences.Editor editor)
	{
		apply(editor);
	}

	public static void apply(SharedPreferences.Editor editor)
	{
		if (editor != null)
			editor.apply();
	}
}
