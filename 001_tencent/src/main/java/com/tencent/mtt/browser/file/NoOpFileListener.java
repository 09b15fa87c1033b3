package com.tencent.mtt.browser.file;

import android.content.Intent;

/**
 * Implements every FileEventListener method with nothing to do. The boolean queries return false
 * and getPageType returns 0, so it can stand in wherever a listener is required but no handling is
 * wanted.
 */
public class NoOpFileListener implements FileEventListener {
	
	public NoOpFileListener() {
	}

	@Override
	public boolean handleBack() {
		// Returning false leaves the back press to other handlers.
		return false;
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onTabChanged(byte tabIndex) {
	}

	@Override
	public void setFilter(FileSelectListener filter) {
	}

	@Override
	public void syncPageMedia(boolean async) {
	}

	@Override
	public boolean confirmSelection() {
		return false;
	}

	@Override
	public boolean hasSelection() {
		return false;
	}

	@Override
	public void performSelectionAction() {
	}

	@Override
	public boolean isSelectMode() {
		return false;
	}

	@Override
	public byte getPageType() {
		return 0;
	}

	@Override
	public void onSelectAllChanged(boolean done) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

}
