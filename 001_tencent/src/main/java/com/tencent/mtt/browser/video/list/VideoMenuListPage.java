/*
 * Page that lists discovery groups: a title bar above an editable recycler view driven by
 * VideoMenuAdapter, with editing turned off and a themed divider between rows. Row taps go to the
 * VideoMenuPager passed in, which opens that group's detail page. The page has no scrolling
 * actions of its own: pageUp and pageDown report success, and clicks and over-scroll are ignored.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionpage.FunctionPage;
import com.tencent.mtt.browser.video.list.DiscoveryResult.DiscoveryGroup;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.RecyclerViewBase;
import com.tencent.mtt.uifw2.base.ui.widget.WidgetMetrics;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

public class VideoMenuListPage extends FunctionPage {

	VideoMenuAdapter adapter = null;
	/**
	 * Read once from the skin when the page is created, and passed to the header as its title.
	 */
	protected String title = SkinStrings.getString(2131494667);
	private VideoTitleBar header;
	private EditableRecyclerView recyclerView;

	public VideoMenuListPage(Context context, FrameLayout.LayoutParams lp,
			VideoMenuPager pager, ArrayList<DiscoveryGroup> items) {
		super(context, lp, pager);
		
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		header = new VideoTitleBar(context, title);
		container.addView(header,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						SkinStrings.getDimensionPixelSize(2131559751)));

		recyclerView = new EditableRecyclerView(context);
		// The pager becomes the adapter's listener, so row taps call its showGroupDetail.
		adapter = new VideoMenuAdapter(context, pager, recyclerView);
		// Items are set before setAdapter, so the first layout already sees them.
		adapter.setItems(items);
		recyclerView.setAdapter(adapter);
		recyclerView.setOverScrollEnabled(true);
		recyclerView.setDivider(new RecyclerViewBase.DividerInfo(1, WidgetMetrics.dividerHeight,
				R.color.theme_common_color_item_line, 0, 0));
		recyclerView.setEditEnabled(false);
		container.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		return;
	}

	@Override
	public boolean pageUp(boolean bAni) {
		// Returns true without moving, so the action counts as handled.
		return true;
	}

	@Override
	public boolean pageDown(boolean bAni) {
		return true;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void switchSkin() {
		header.switchSkin();
		// Rebinds every row after the header is re-themed.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onOverScroll(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
		boolean ret = false;
		// Always false, so this page never consumes over-scroll.
		return ret;
	}
	
	@Override
	public boolean can(int ac)
	  {
	    switch (ac)
	    {
	    // Action codes 4, 5 and 6 are always allowed; any other code falls back to the
	    // FunctionPage default.
	    case 4:
	    case 5:
	    case 6:
	      return true;
	    }
	    return super.can(ac);
	  }
}
