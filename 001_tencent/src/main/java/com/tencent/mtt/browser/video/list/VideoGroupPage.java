package com.tencent.mtt.browser.video.list;

import MTT.GeoVideoInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.video.list.DiscoveryResult.DiscoveryGroup;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

import java.util.ArrayList;

/**
 * The discovery page of the my-videos window: asks for the discovery videos when first shown, then
 * lists the main list's videos and each named group with its count. A group's row shows that
 * group's videos (the group detail); back returns to the groups.
 */
public class VideoGroupPage extends ScrollView implements DiscoveryVideoFetcher.DiscoveryListener
{
	private final LinearLayout rows;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DiscoveryVideoFetcher fetcher;
	private DiscoveryResult result;
	DiscoveryGroup shownGroup;

	public VideoGroupPage(Context context)
	{
		super(context);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	public String getTitle()
	{
		return SkinStrings.getString(R.string.video_discovery_title);
	}

	void onPageShown()
	{
		if (fetcher == null)
		{
			fetcher = new DiscoveryVideoFetcher();
			fetcher.listener = this;
			fetcher.loadLocationAndRequest();
		}
	}

	@Override
	public void onResult(DiscoveryVideoFetcher f, final DiscoveryResult r)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				result = r;
				showGroupDetail(null);
			}
		});
	}

	@Override
	public void onError(DiscoveryVideoFetcher f, int errorCode)
	{
		// the next showing asks again
		fetcher = null;
	}

	/**
	 * null shows the main list and the groups.
	 */
	void showGroupDetail(DiscoveryGroup group)
	{
		shownGroup = group;
		rows.removeAllViews();
		addVideos(group != null ? group.videos : result.videos);
		if (group != null)
			return;
		for (final DiscoveryGroup g : result.groups)
		{
			QBTextView row = addRow(g.name + " (" + (g.videos != null ? g.videos.size() : 0) + ")");
			row.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					showGroupDetail(g);
				}
			});
		}
	}

	private void addVideos(ArrayList<GeoVideoInfo> videos)
	{
		if (videos == null)
			return;
		for (GeoVideoInfo video : videos)
			addRow(video.title);
	}

	private QBTextView addRow(String text)
	{
		QBTextView row = new QBTextView(getContext());
		row.setText(text);
		row.setPadding(24, 24, 24, 24);
		rows.addView(row);
		return row;
	}
}
