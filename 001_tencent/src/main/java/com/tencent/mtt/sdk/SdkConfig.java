/*
 * Persists SDK flags in a properties file named sdk.conf inside the X5 installer's config
 * directory. setEnabled reads the current file, sets the enabled_v2 key and writes the whole set
 * back, so other keys survive the update.
 */
package com.tencent.mtt.sdk;

import android.content.Context;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LinuxToolsJni;
import com.tencent.mtt.browser.x5.install.X5Installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SdkConfig {
	public static void setEnabled(Context context, boolean isEnabled) {
		Properties props = loadProperties(context);
		props.setProperty("enabled_v2", Boolean.toString(isEnabled));
		saveProperties(context, props);
	}

	private static Properties loadProperties(Context context) {
		Properties props = new Properties();
		File conf = getConfigFile(context);
		// A missing file yields empty properties. A read error is swallowed and keeps whatever was
		// loaded before it.
		if (!conf.exists()) return props;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(conf);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			FileUtils.closeQuietly(fis);
		}
		return props;
	}

	private static void saveProperties(Context context, Properties props) {
		FileOutputStream fos = null;
		File sdk = getConfigFile(context);
		try {
			fos = new FileOutputStream(sdk);
			props.store(fos, null);

			LinuxToolsJni jni = new LinuxToolsJni();
			// Mode 644 lets only the owner write the file while group and others can read it; a
			// failure here, like a write failure, is swallowed.
			jni.Chmod(sdk.getAbsolutePath(), "644");
		} catch (Exception e) {
		} finally {
			FileUtils.closeQuietly(fos);
		}
	}

	private static File getConfigFile(Context context) {
		File dir = X5Installer.getInstance(context).getConfigDir();
		return new File(dir, "sdk.conf");
	}
}
