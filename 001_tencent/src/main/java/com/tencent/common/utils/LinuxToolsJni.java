package com.tencent.common.utils;

import android.system.Os;

/**
 * Linux file tools: chmod with an octal mode string such as "644".
 */
public class LinuxToolsJni {
	public int Chmod(String path, String mode) {
		try {
			Os.chmod(path, Integer.parseInt(mode, 8));
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
