package com.tencent.mtt.video.browser.export.db;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Stand-in for the video player engine's (a host program's) file utilities: video thumbnails are
 * kept as files named by the hash of their key in the app's cache dir.
 */
public class VideoFileUtils
{
	static File picFile(String key)
	{
		File dir = new File(BrowserEngine.getInstance().getContext().getCacheDir(), "video_pic");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(key.hashCode()));
	}

	public static byte[] loadVideoPicFromDisk(String key, boolean delete)
	{
		File file = picFile(key);
		if (!file.exists())
			return null;
		try
		{
			byte[] bytes = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int read = 0;
			while (read < bytes.length)
			{
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0)
					break;
				read += n;
			}
			in.close();
			if (delete)
				file.delete();
			return bytes;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static void saveVideoPicFile(String key, byte[] bytes) throws Exception
	{
		FileOutputStream out = new FileOutputStream(picFile(key));
		out.write(bytes);
		out.close();
	}
}
