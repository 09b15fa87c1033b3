/*
 * Hosts one file-list page as a linear layout that owns a FileListView and works with a
 * FileListAdapter as its presenter. The list view is built in the constructor but is added and
 * filled only the first time refreshList runs, which happens directly or through loadContent.
 * attachPresenter therefore has to come first, since both refreshList and onPageRefresh use the
 * presenter. The column count is 2 in landscape and 1 in portrait. It is recomputed on size
 * changes unless the layout has been frozen.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.QBEditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.x86.R;

public class FilePageView2 extends QBLinearLayout implements FilePageInterface {

	private FileListView listView = null;
	private FileListAdapter presenter = null;
	protected FilePageParam pageParam = null;
	private boolean isFolderMode = false;
	private boolean isLayoutFrozen = false;
	private boolean isContentAdded = false;
	private View.OnFocusChangeListener focusListener = null;
	boolean selectEnabled = false;
	private int columnCount;
	/**
	 * 构造函数
	 */
	public FilePageView2(Context context, FilePageParam pageParam) {
		super(context);

		this.pageParam = pageParam;
		// Page type 2 puts the list into folder mode.
		isFolderMode = (pageParam.pageType == 2);
		columnCount = ActivityUtils.isLandscape() ? 2
				: 1;
		
		listView = new FileListView(getContext(), true, isFolderMode, FileListView.getDefaultStyle());
		listView.setWatermark(SkinStrings.getBitmap(R.drawable.filesystem_watermark_default),
				SkinStrings.getString(R.string.file_empty_watermark));		
	}

	@Override
	public void attachPresenter(FileEventListener presenter) {
		// The cast means the listener passed in must actually be a FileListAdapter. The adapter is
		// also given this view as its controller.
		this.presenter = (FileListAdapter) presenter;
		this.presenter.setController(this);
	}

	@Override
	public void refreshList() {
		// isContentAdded guards this block, so the list view is added and the first refresh
		// requested only once. Later calls do nothing.
		if (!isContentAdded) {
			listView.setFileAdapter(presenter);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			int margin = SkinStrings.getDimensionPixelSize(R.dimen.file_list_margin);
			params.setMargins(margin, margin, margin, margin);
			listView.setLayoutParams(params);
			addView(listView);

			if (presenter != null)
				presenter.onRefresh((byte) 2);
			
			isContentAdded = true;
		}
	}
	
	@Override
	public void onPageShown() {
		listView.onShown();
	}

	@Override
	public void onPageHidden() {
		listView.onHidden();
	}

	@Override
	public void onPageRefresh() {
        presenter.reload();
	}
	
	@Override
	public void onDisplayModeChanged() {
		
	}
	
	@Override
	public FileEventListener getPresenter() {
		return presenter;
	}

	@Override
	public FilePageParam getPageParam() {
		return pageParam;
	}
	
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// While the layout is frozen, size changes leave the column count alone.
		if(!isLayoutFrozen)
		setColumnCount(ActivityUtils.isLandscape() ? 2
				: 1);
	}

	
	public void setColumnCount(int count) {
		// onDisplayModeChanged is called only when the count actually changes.
		if (columnCount != count) {
			columnCount = count;
			onDisplayModeChanged();
		}
	}
	
	@Override
	public void onPageScrolled(int nPos) {
		
	}
	
	@Override
	public void setLayoutFrozen(boolean frozen, int pos) {
		isLayoutFrozen = frozen;
		// Unfreezing recomputes the columns at once, so an orientation change that happened while
		// frozen is picked up.
		if (!isLayoutFrozen) {
			setColumnCount(ActivityUtils.isLandscape() ? 2
					: 1);
		}
	}
	
	public boolean isLayoutFrozen() {
		return isLayoutFrozen;
	}
	
	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
		super.setOnFocusChangeListener(l);
		// The listener is kept so that window focus changes can be passed to it as well.
		focusListener = l;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (focusListener != null)
			focusListener.onFocusChange(this, hasWindowFocus);
	}

	@Override
	public QBEditableRecyclerView getListView() {
		return listView;
	}

	@Override
	public boolean isSelectEnabled() {
		return selectEnabled;
	}

	@Override
	public void setSelectEnabled(boolean selectEnable) {
		this.selectEnabled = selectEnable;
	}


	@Override
	public void loadContent() {
		refreshList();
	}
}
