/*
 * Shows a list whose rows come from a WeiyunFileListManager and can be one of three kinds: an
 * upload (FileUploadInfo), an offline task (OfflineFileInfo) or a remote file (FileInfo).
 * onRefresh with mode 2 creates the data source, which reports back through dataListener.
 * onDataSetChanged inserts missing rows with addFileItem and prunes mismatched ones with
 * syncListItems. Each kind gets its own view type (16, 17, 18), which onCreateViewHolder turns
 * into a view and onBindViewHolder fills. Checked rows are kept as data objects in selectedItems
 * and forwarded to pageHost, and deletion hands their positions back to the data source.
 */
package com.tencent.mtt.browser.file.weiyun;

import MTT.FileInfo;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.browser.file.FSFileInfo;
import com.tencent.mtt.browser.file.FileBrowserController;
import com.tencent.mtt.browser.file.FileItemBase;
import com.tencent.mtt.browser.file.FileItemHolder;
import com.tencent.mtt.browser.file.FileListAdapter;
import com.tencent.mtt.browser.file.FileListUtils2;
import com.tencent.mtt.browser.file.FileListView;
import com.tencent.mtt.browser.file.FilePageParam;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineFileInfo;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskView2;
import com.tencent.mtt.external.reader.viewer.FileViewer;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class WeiyunFilePage extends FileListAdapter implements ReadyListener, WeiyunTaskListener {
	/**
	 * Null until onRefresh is called with mode 2, which replaces it with a fresh source using a
	 * page size of 60 and dataListener; calls that check it for null do nothing before then.
	 */
	WeiyunFileListManager dataSource;
	protected HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Holds the checked data objects themselves, not their positions, so membership follows their
	 * equals/hashCode and checking the same object twice keeps one entry.
	 */
	private Set<Object> selectedItems = new HashSet<Object>();

	/**
	 * Shared manager; onBindViewHolder registers each bound upload card with it under the upload's
	 * fileId.
	 */
	private WeiyunDataManager fileManager=WeiyunDataManager.getInstance();

	public WeiyunFilePage(EditableRecyclerView host, FileBrowserController controller, FilePageParam p) {
		super(host, controller, p);
	}

	/**
	 * Passed to every WeiyunFileListManager built in onRefresh, so all list updates from the
	 * source arrive here.
	 */
	WeiyunFileListManager.Listener dataListener = new WeiyunFileListManager.Listener() {

		@Override
		public void onDataSetChanged() {
			boolean bNeedNotfiy = true;
			if (dataSource != null) {
				if (!dataSource.hasMoreItems()) {
					resetLoading();
				} else {
					resetLoading();
				}
				// The source is walked by index, and each entry is inserted at that index unless
				// an equal row already sits at or after it.
				int nCount = dataSource.getTotalCount();
				if (nCount > 0) {
					ArrayList<EditableAdapter.DataItem> list = getItems();
					// Captured before any insertion so that the first fill still triggers a full
					// notify even when the final size matches the source.
					boolean bListEmpty = list.size() <= 0;
					for (int i = 0; i < nCount; ++i) {
						addFileItem(i, dataSource.getItem(i), list);
					}
					ArrayList<EditableAdapter.DataItem> newList = getItems();
					// A size mismatch after inserting means stale rows remain, so syncListItems
					// removes them; with equal sizes a notify is sent only if the list started
					// empty, e.g. 3 source items matching 3 existing rows send no notify.
					if (newList.size() != nCount) {
						syncListItems(newList);
					} else {
						bNeedNotfiy = bListEmpty;
					}
				} else {
					recyclerView.showEmptyView(true);

					// The empty view is shown at once and again after 50 ms on the host view's
					// queue, followed by an invalidate.
					hostView.postDelayed(new Runnable() {

						@Override
						public void run() {
							 recyclerView.showEmptyView(true);
							 recyclerView.postInvalidate();
						}
					}, 50);
				}
				if(bNeedNotfiy){
					notifyDataSetChanged();
				}

			}
		}

		@Override
		public void onItemChanged(int pos) {
			WeiyunFilePage.this.onItemChanged(pos);
		}

		@Override
		public void onLoadStart() {
			if (dataSource != null) {
				if (!dataSource.hasMoreItems()) {
					resetLoading();
				}
			}
			recyclerView.postInvalidate();

		}

		@Override
		public void onLoadEnd() {
			if (dataSource != null && dataSource.hasMoreItems()) {
				resetLoading();
			} else {
				resetLoading();
			}
			recyclerView.postInvalidate();
		}
	};

	/**
	 * Casts data to whichever of the three kinds it is, then scans the list from pos to the end
	 * for an equal item; if none is found, a new padded row is inserted at pos. Data of any other
	 * class leaves all three references null, so no match is possible and it is always inserted;
	 * null data is ignored.
	 */
	void addFileItem(int pos, Object data, ArrayList<EditableAdapter.DataItem> list) {
			if(data == null){
				return;
			}

			FileInfo fi = null;
			FileUploadInfo ui = null;
			OfflineFileInfo li = null;
			if (data instanceof FileUploadInfo)
				ui = (FileUploadInfo) data;
			else if(data instanceof OfflineFileInfo){
				li = (OfflineFileInfo) data;
			} else if (data instanceof FileInfo)
				fi = (FileInfo) data;

		boolean bFound = false;
		int nCount = list.size();
		// Rows before pos are not searched, so an equal row earlier in the list does not stop the
		// insertion.
		for (int i = pos; i < nCount; ++i) {
			EditableAdapter.DataItem item = list.get(i);
			if (item.data != null) {
				if (fi != null) {
					if (fi.equals(item.data)) {
						bFound = true;
						break;
					}
				}
				else if(ui!=null){
					if (ui.equals(item.data)) {
						bFound = true;
						break;
					}
				}
				else if(li!=null){
					if(li.equals(item.data)){
						bFound = true;
						break;
					}
				}
			}
		}
		if (!bFound) {
			EditableAdapter.DataItem item = new EditableAdapter.DataItem();
			item.data = data;
			// Top padding is twice the side padding.
			item.topPadding = padding * 2;
			item.leftPadding = padding;
			item.rightPadding = padding;
			insertItem(item, pos);
		}

	}

	/**
	 * Walks source and list in step: an equal pair, a null source entry or a missing list row
	 * advances i, while a mismatch removes the list row at i and compares the same i again.
	 * Example: source [A,B] against list [A,X,B,C] keeps A, removes X, matches B; if getDataCount
	 * then reports 3, removeItemRange(2, 1) drops C.
	 */
	void syncListItems(ArrayList<EditableAdapter.DataItem> list) {
		int nCount = dataSource.getTotalCount();
		if (nCount > 0) {
			// 按数据源逐项对齐列表，移除不一致的条目
			for (int i = 0; i < nCount;) {
				Object data = dataSource.getItem(i);
				if (data == null) {
					++i;
					continue;
				}
				EditableAdapter.DataItem item = null;
				if (i < list.size()) {
					 item = list.get(i);
				}
				if (item != null && item.data != null) {
					if (data.equals(item.data)) {
						++i;
						continue;
					}
					else {
						notifyDataSetChanged();
						list.remove(i);
						continue;
					}
				} else {
					++i;
				}
			}
			int nListCount = this.getDataCount();
			if (nListCount > nCount) {
				removeItemRange(nCount, nListCount - nCount);
			}
		} else {
			recyclerView.showEmptyView(true);
		}

	}

	/**
	 * True whenever the source holds at least one item, whether or not anything is checked.
	 */
	@Override
	public boolean hasSelected() {
		if (dataSource != null && dataSource.getTotalCount() > 0)
			return true;
		return false;
	}

	/**
	 * Pushes the same checked value to every row through onItemCheck, so entering edit mode checks
	 * all rows and leaving it clears them all.
	 */
	@Override
	public void setSelectMode(boolean value) {

		if (value) {
			recyclerView.enterEditMode();
		} else {
			recyclerView.exitEditMode();
		}
		int nCount = this.getDataCount();
		for (int i = 0; i < nCount; ++i) {
			onItemCheck(null, i, value);
		}
		pageHost.refreshCurrentPage();
	}

	@Override
	public boolean isDataLoaded() {
		if (dataSource != null) {
			return !dataSource.isCacheStale();
		}
		return false;
	}

	/**
	 * Mode 2 discards the current source and builds a new one, which then loads through
	 * dataListener; every other mode asks the existing source for its next page, forwarding the
	 * mode. reload uses mode 1.
	 */
	@Override
	public void onRefresh(byte nRefreshMode) {

		if (nRefreshMode == 1) {
			if (dataSource != null && dataSource.hasMoreItems()) {
				resetLoading();
			} else {
				resetLoading();
			}
		}
		if (nRefreshMode == 2) {
			recyclerView.showEmptyView(false);
			dataSource = new WeiyunFileListManager(pageHost , pageParam, 60, dataListener);
		}
		else{
			if (dataSource != null)
				dataSource.loadNextPage(true, nRefreshMode);
		}
	}

	@Override
	public boolean hasValidFiles() {
		return getSelectedCount() > 0;
	}

	/**
	 * Only FileInfo entries count, so a selection made up only of uploads or offline tasks returns
	 * false.
	 */
	@Override
	public boolean isAnySelected() {

		if (selectedItems.size() > 0) {
			for (Object data : selectedItems) {
				if (data == null)
					continue;
				if (data instanceof FileInfo)
					return true;
			}
		}
		return false;
	}

	/**
	 * Positions are unboxed into an int array for removeItems, and selectedItems is cleared only
	 * when checked is true; the stat event is reported in both cases.
	 */
	@Override
	public void deleteSelected(boolean checked) {
		if (checked) {
			if (this.dataSource != null) {
				ArrayList<Integer> sel = getSelectedPositions();
				if (sel.size() > 0) {
					int[] pos = new int[sel.size()];
					for (int i = 0; i < pos.length; ++i) {
						pos[i] = sel.get(i).intValue();
					}
					dataSource.removeItems(pos);
				}
			}
			selectedItems.clear();
		}
		
		// 添加点击删除统计项
        StatManager.getInstance().reportEvent("BBNY2");
	}

	/**
	 * Returns 0 with no source, 1 when the source is empty, 2 when fewer items are checked than
	 * exist (5 items with 2 checked gives 2), otherwise 3.
	 */
	@Override
	public byte getSelectState() {
		byte result = 0;
		if (dataSource != null) {
			if (dataSource.getTotalCount() < 1)
				result = 1;
			else {
				if (dataSource.getTotalCount() > getSelectedCount())
					result = 2;
				else
					result = 3;
			}
		}
		return result;
	}

	/**
	 * Reads the kind from the data source, not the adapter list; no source or an unknown class
	 * gives 0.
	 */
	@Override
	public int getContentItemType(int pos) {

		if (dataSource != null) {
			Object data = dataSource.getItem(pos);
			if (data instanceof FileUploadInfo)
				return 16;
			else if (data instanceof OfflineFileInfo)
				return 17;
			else if (data instanceof FileInfo)
				return 18;
		}

		return 0;
	}


	@Override
	public EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// For type 0 or any unknown type the holder is returned without a contentView.
		FileItemHolder holderView = new FileItemHolder(2);
		switch (viewType) {
		case 16:
			WeiyunUploadCardView cardView = new WeiyunUploadCardView(parent.getContext());
			cardView.setClickListener(this);
			holderView.contentView = cardView;
			break;

		case 17:
			OfflineTaskView2 offView = new OfflineTaskView2(parent.getContext());
			offView.setRequester(this);
			holderView.contentView = offView;
			break;
		case 18:
			WeiyunThumbView thumbView = new WeiyunThumbView(parent.getContext());
			holderView.contentView = thumbView;
			break;
		default:
			break;
		}

		holderView.setEditEnabled(true);
		return holderView;
	}

	@Override
	public void onBindViewHolder(EditableViewHolder holder, int pos, int viewType) {

		FileItemBase contentloaderView = null;
		View holderView = holder.contentView;
		holder.setSelectable(true);


			Object item = getData(pos).data;
			if (holderView != null && item != null) {

				if (holderView instanceof WeiyunUploadCardView && item instanceof FileUploadInfo) {
					FileUploadInfo info = (FileUploadInfo) item;
					WeiyunUploadCardView view = (WeiyunUploadCardView) holderView;
					contentloaderView = view;
					view.setIcon(AppUtils.getFileTypeIcon(info.fileName, FileTypeUtils.FileExtType.FILE_EXT_GIF));
					fileManager.addUploadView(info.fileId, view);
					view.setClickListener(this);
					view.setTask(info);
				} else if(holderView instanceof OfflineTaskView2 && item instanceof OfflineFileInfo){
					OfflineFileInfo info =(OfflineFileInfo) item;
					OfflineTaskView2 offlineview=(OfflineTaskView2) holderView;
					contentloaderView=offlineview;
					offlineview.setIcon(AppUtils.getFileTypeIcon(info.fileName, FileTypeUtils.FileExtType.FILE_EXT_GIF));
					offlineview.setTask(info);
				} else if (item instanceof FileInfo) {
					FileInfo info = (FileInfo) item;
					WeiyunThumbView view = (WeiyunThumbView) holderView;
					contentloaderView = view;
					view.setIcon(AppUtils.getFileTypeIcon(info.name, FileTypeUtils.FileExtType.FILE_EXT_GIF));
					view.setFileInfo(info);
				}
				// Checkbox visibility follows pageHost's edit mode at bind time, so rows are
				// rebound to reflect a mode change.
				if (contentloaderView != null) {
					if (pageHost.isEditMode()) {
						contentloaderView.showCheckBox();
					} else {
						contentloaderView.hideCheckBox();
					}
				}
			}

	}

	@Override
	public void onItemClick(View v, int pos, EditableViewHolder holder) {

		View holderView = null ;
		if(holder != null){
			holderView = holder.contentView;
		}
		if (holderView == null)
			return;

		// Only thumbnail rows open, and only while no transfer is running and WeiyunDatabase is
		// not busy. The clicked file is matched by fileId inside dataSource.fileInfos, and the
		// whole list is passed to FileViewer with the matched index; if nothing matches, nothing
		// opens.
		if (!pageHost.isTransferring() && !WeiyunDatabase.isBusy() && holderView instanceof WeiyunThumbView) {
			ArrayList<FileInfo> listFiles = dataSource.fileInfos;
			FileInfo info = (FileInfo) getData(pos).data;
			if (info == null)
				return;
			if (listFiles == null)
				return;
			for (int i = 0; i < listFiles.size(); i++) {
				if (StringUtils.isStringEqual(listFiles.get(i).fileId, info.fileId)) {
					FileViewer.openFiles(listFiles, i);
					return;
				}
			}
		}

	}

	@Override
	public void onItemCheck(View v, int pos, boolean checked) {

		// pos is bounds-checked against the adapter count but the item is read from the data
		// source at that same position. An item of an unknown class still enters selectedItems but
		// reaches pageHost with a null FSFileInfo.
		int count = this.getDataCount() ;
		if (pos < 0 || pos >= count)
			return;
		
		Object item = dataSource.getItem(pos);

		
		if (item == null)
			return;

		FSFileInfo fsFileInfo = null;

		if (item instanceof FileUploadInfo) {
			fsFileInfo = FileListUtils2.toFSFileInfo((FileUploadInfo) item);
		}
		else if(item instanceof OfflineFileInfo){
			fsFileInfo = FileListUtils2.toFSFileInfo((OfflineFileInfo) item);
		} else if (item instanceof FileInfo) {
			fsFileInfo = FileListUtils2.toFSFileInfo((FileInfo) item);

		}

		if (checked) {
			selectedItems.add(item);
		} else {
			selectedItems.remove(item);
		}

		pageHost.setFileSelected(fsFileInfo, checked);
	}

	@Override
	public void onMenuItemClick(int menuType) {

		// Menu type 1 shows the page; every other value hides it.
		if (menuType == 1) {
			pageHost.onPageShown();

		} else {
			pageHost.onPageHidden();
		}
	}

	@Override
	public void onSelectionStart() {

		if (dataSource != null)
			dataSource.release();
	}

	@Override
	public void reload() {
		onRefresh((byte) 1);
	}

	public void onStop() {

		// Requests another page with mode 3 and a false first argument, only while the source
		// reports more items.
		if (dataSource != null && dataSource.hasMoreItems() && dataSource != null)
			dataSource.loadNextPage(false, (byte) 3);

	}

	@Override
	public void onReady() {
		// Only the checked FileInfo entries are passed on to WeiyunDataManager, each with the same
		// fixed flags.
		if (selectedItems.size() > 0) {
			for (Object data : selectedItems) {
				if (data == null)
					continue;
				if (data instanceof FileInfo) {
					FileInfo info = (FileInfo) data;
					WeiyunDataManager.getInstance().handleFileInfo(info, false, false, true, false);
				}
			}

		}
	}

	@Override
	public void onUploadItemChanged(FileUploadInfo info) {
		// Changes reported for an upload or offline task are handed to the data source to remove
		// that entry.
		if (dataSource != null) {
			dataSource.removeUploadItem(info);
		}
	}
	
	@Override
	public void onOfflineItemChanged(OfflineFileInfo info) {
		if (dataSource != null) {
			dataSource.deleteOfflineItem(info);
		}
	}

}
