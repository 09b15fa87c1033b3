package com.tencent.common.utils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

/**
 * Linux file tools: chmod with an octal mode string such as "644".
 */
public class LinuxToolsJni {
	public int Chmod(String path, String mode) {
		try {
			int bits = Integer.parseInt(mode, 8);
			PosixFilePermission[] all = PosixFilePermission.values();
			Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();
			// values() runs from owner read (bit 8) down to others execute (bit 0).
			for (int i = 0; i < all.length; i++) {
				if ((bits & (1 << (all.length - 1 - i))) != 0) {
					perms.add(all[i]);
				}
			}
			Files.setPosixFilePermissions(Paths.get(path), perms);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
