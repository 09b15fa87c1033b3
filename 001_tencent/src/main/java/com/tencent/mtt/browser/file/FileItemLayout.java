/*
 * Replaces the base file item's arrow slot with a QBArrowView labelled with the file bottom-bar
 * text, sized from skin dimensions. The view is built only when showArrow is set, and
 * initResources supplies the arrow width it uses.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBArrowView;
import com.tencent.mtt.x86.R;

public class FileItemLayout extends FileItemBase {

	public FileItemLayout(Context context, int width) {
		super(context, width);
	}

	@Override
	protected void initResources() {
		super.initResources();
		arrowWidth = SkinStrings.getDimensionPixelSize(R.dimen.file_item_arrow_width);
	}

	@Override
	public void createArrowView() {
		// Without showArrow no arrow view is created or added, so the slot stays empty.
		if(this.showArrow) {
			QBArrowView arrowView = new QBArrowView(getContext(), 2); this.arrowView = arrowView;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(arrowWidth, LayoutParams.MATCH_PARENT);
			arrowView.setLayoutParams(params);
			// The margin still takes effect although it is set after setLayoutParams, because the
			// view holds this same params object.
			params.rightMargin = ARROW_RIGHT_MARGIN;
			arrowView.setClickable(false);
			
			arrowView.setArrowSize(SkinStrings.getDimensionPixelSize(R.dimen.hidden_bar_arrow_wd));
			
			arrowView.setArrowColorId(R.color.file_item_main_text);
			arrowView.setText(SkinStrings.getString(R.string.file_bottom_bar_text));
			arrowView.setUseMaskForNightMode(true);
			
			addSlotView(arrowView, 4);
		}
	}
}
