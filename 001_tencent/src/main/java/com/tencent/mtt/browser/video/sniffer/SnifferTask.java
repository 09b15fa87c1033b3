package com.tencent.mtt.browser.video.sniffer;

import com.tencent.mtt.video.browser.export.media.IMediaPlayer;
import com.tencent.mtt.video.browser.export.player.ISnifferObserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sniffs a page for its video: loads the page on a worker thread and takes each distinct video
 * source of its video and source tags as one clarity. A page that cannot be loaded has none.
 */
public class SnifferTask
{
	private static final Pattern SOURCE = Pattern.compile("<(?:video|source)\\b[^>]*\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']",
		Pattern.CASE_INSENSITIVE);

	private final ISnifferObserver observer;

	public SnifferTask(ISnifferObserver observer)
	{
		this.observer = observer;
	}

	/**
	 * clarity is the clarity the caller would play; every source found is reported.
	 */
	public void start(final String pageUrl, int clarity)
	{
		new Thread("videoSniffer")
		{
			@Override
			public void run()
			{
				ArrayList<String> srcUrls = new ArrayList<String>();
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(pageUrl).openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try
					{
						InputStream in = conn.getInputStream();
						try
						{
							byte[] buf = new byte[4096];
							for (int n; (n = in.read(buf)) > 0;)
								out.write(buf, 0, n);
						}
						finally
						{
							in.close();
						}
					}
					finally
					{
						conn.disconnect();
					}
					Matcher m = SOURCE.matcher(out.toString("UTF-8"));
					while (m.find())
					{
						String src;
						try
						{
							src = new URL(new URL(pageUrl), m.group(1)).toString();
						}
						catch (MalformedURLException e)
						{
							continue;
						}
						if (!srcUrls.contains(src))
							srcUrls.add(src);
					}
				}
				catch (Exception e)
				{
				}
				observer.onSniffCompleted(srcUrls, IMediaPlayer.VideoType.UNKNOW.value(), srcUrls.size(), "", pageUrl);
			}
		}.start();
	}
}
