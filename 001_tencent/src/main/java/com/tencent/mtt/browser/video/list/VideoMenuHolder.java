/*
 * Holder that, when the editable recycler view hides or shows it, also greys out or restores its
 * row and turns interaction off or on, but only when the content view is a VideoMenuItem.
 */
package com.tencent.mtt.browser.video.list;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

public class VideoMenuHolder extends EditableViewHolder {
	
	@Override
	public void onHide(boolean isPreview) {
		super.hide();
		if (this.contentView instanceof VideoMenuItem) {
			((VideoMenuItem)this.contentView).disableItem();
			setInteractive(false);
		}
	}

	@Override
	public void onShow() {
		super.show();
		if (this.contentView instanceof VideoMenuItem) {
			((VideoMenuItem)this.contentView).enableItem();
			setInteractive(true);
		}
	}
}
