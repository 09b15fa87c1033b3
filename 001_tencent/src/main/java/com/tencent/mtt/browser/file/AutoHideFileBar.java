/*
 * onHide and onShow toggle the bar's content and, when it exists, the arrow view; if the
 * constructor got hide false, both calls do nothing.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.view.View;

public class AutoHideFileBar extends FileItemBase {
	boolean autoHide = true;
	public AutoHideFileBar(Context context , int mode,boolean hide) {
		super(context,mode);
		autoHide = hide;
	}
	@Override
	public void onHide() {
		if (autoHide) {
			setContentVisible(false);
			if (arrowView!= null)
				arrowView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onShow() {
		if (autoHide) {
			setContentVisible(true);
			if (arrowView!= null)
				arrowView.setVisibility(View.VISIBLE);
		}
	}

}
