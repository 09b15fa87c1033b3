/*
 * Thumbnail view for discovery video items: a VideoThumbnailCache that shows a fixed placeholder
 * picture and center-crops loaded images.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.widget.ImageView;

import com.tencent.mtt.x86.R;

public class DiscoverThumbView extends VideoThumbnailCache
{
	public DiscoverThumbView(Context ctx)
	{
		super(ctx);
		setDefaultImage(R.drawable.video_discover_pic);

		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
