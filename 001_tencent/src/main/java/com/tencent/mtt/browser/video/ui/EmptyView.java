/*
 * A centred text view that says there are no live channels and reports each attach to a window to
 * its listener, if one is set.
 */
package com.tencent.mtt.browser.video.ui;

import android.content.Context;
import android.view.Gravity;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

/**
 * Says that there are no live channels; the listener hears when it is attached.
 */
public class EmptyView extends QBTextView
{
	public interface Listener
	{
		void onEmptyViewAttached(android.view.View view);
	}

	private Listener listener;

	public EmptyView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		// Called here and callable later to read the text and colour from SkinStrings again, so
		// the view picks up new values.
		refresh();
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	public void refresh()
	{
		setText(SkinStrings.getString(R.string.video_left_empty_channel_text));
		setTextColor(SkinStrings.getColor(R.color.video_live_empty_channel_text));
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Without a listener the attach is not reported.
		if (listener != null)
			listener.onEmptyViewAttached(this);
	}
}
