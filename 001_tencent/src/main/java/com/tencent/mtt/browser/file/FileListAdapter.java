/*
 * Adapter for a list of file thumbnails. It queries files through FileQueryManager using the page
 * parameters, compares each result with the list on screen, and inserts or removes only the rows
 * that differ. fileList holds the last query result and displayedList the sorted copy on screen.
 * updateFileList keeps both lists, the adapter rows and the host's selection in step, and reports
 * changes through pageHost.notifyFilesChanged. Clicks, checks and long presses go either to the
 * registered FileSelectListeners or to pageHost, depending on edit mode and the filework extra.
 */
package com.tencent.mtt.browser.file;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.browser.setting.skin.SkinFileLoader;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FileListAdapter extends EditableFileAdapter<FSFileInfo> implements FileEventListener, SkinFileLoader.Listener {
	protected FilePageParam pageParam = null;
	public int padding = SkinStrings.getDimensionPixelSize(R.dimen.file_item_padding);
	/**
	 * Created on the first addListener call; as a HashSet it keeps one copy of a listener that is
	 * added twice.
	 */
	protected Set<FileSelectListener> listeners = null;
	/**
	 * Its isLayoutFrozen state blocks item clicks in onItemClick.
	 */
	protected FilePageView2 controller = null;
	protected FileBrowserController pageHost;
	/**
	 * Last result of loadFiles; onRefresh with type 2 reuses it without a new query.
	 */
	ArrayList<FSFileInfo> fileList = null;
	/**
	 * Sorted copy of the last list that differed from it; updateFileList diffs new data against
	 * it, and showAddedItems reads row positions from it. Starts null.
	 */
	ArrayList<FSFileInfo> displayedList = null;
	/**
	 * Set only by deleteSelected and returned by isDataLoaded.
	 */
	boolean dataLoaded = false;

	public FileListAdapter(EditableRecyclerView recyclerview, FileBrowserController host, FilePageParam param) {
		super(recyclerview);

		this.pageHost = host;
		this.pageParam = param;
		// Registers this adapter as its own FileEventListener with the base class.
		this.setEventListener(this);
	}

	public void setController(FilePageView2 page) {
		this.controller = page;
	}

	@Override
	public void reload() {
		// Only queries and stores the result; unlike onRefresh it neither updates rows nor
		// notifies the view.
		loadFiles();
	}

	/**
	 * Every query carries fileType. Page type 3 adds a cap of 60 results and page type 1 adds the
	 * folder path; other page types send neither. The result replaces fileList even when it is
	 * null.
	 */
	private ArrayList<FSFileInfo> loadFiles() {
		Bundle bun = new Bundle();
		bun.putByte("fileType", FilePageParam.getFileType(pageParam.contentType));
		if (pageParam.pageType == 3) {
			bun.putInt("maxCount", 60);
		} else if (pageParam.pageType == 1) {
			bun.putString("folderPath", pageParam.path);
		}

		fileList = FileQueryManager.getInstance().queryFiles((byte) 0, bun);
		return fileList;
	}

	@Override
	public void onRefresh(byte type) {
		// Type 2 shows the cached fileList again without querying; every other type queries first.
		if (type == 2) {
			if (fileList != null) {
				// Emptying both the rows and displayedList makes updateFileList compare the cached
				// list against an empty list.
				clearData();
				if (displayedList != null)
					displayedList.clear();
				updateFileList(fileList);

				// Notifies the view even when updateFileList found nothing to change.
				notifyDataSetChanged();
				if (fileList != null && fileList.size() <= 0) {

					// The empty view is shown through hostView 50 ms later, not at once.
					hostView.postDelayed(new Runnable() {
						@Override
						public void run() {
							recyclerView.showEmptyView(true);
							recyclerView.postInvalidate();
						}
					}, 50);
				}
			}
		} else {
			ArrayList<FSFileInfo> list = loadFiles();
			updateFileList(list);

			// Checks fileList, which loadFiles has just set, so a null query result also shows the
			// empty view even though updateFileList returned early.
			if (fileList == null || fileList.size() <= 0) {
				hostView.postDelayed(new Runnable() {
					@Override
					public void run() {
						recyclerView.showEmptyView(true);
						recyclerView.postInvalidate();
					}
				}, 50);
			}
		}

	}

	/**
	 * A null list leaves everything untouched. Otherwise the rows are patched in place: removed
	 * items are deleted by equality, and added items are inserted at their index in the newly
	 * sorted displayedList. After that the selection is brought back in line with the host.
	 */
	public void updateFileList(ArrayList<FSFileInfo> list) {
		if (list == null) {
			return;
		}

		List<FSFileInfo> added;
		List<FSFileInfo> removed;
		added = new LinkedList<FSFileInfo>();
		removed = new LinkedList<FSFileInfo>();

		FileListUtils2.diffLists(displayedList, list, added, removed);

		boolean changed = false;

		// Any difference replaces displayedList with a sorted copy of list before rows are
		// touched, because showAddedItems reads positions from it.
		if (removed.size() > 0 || added.size() > 0) {
			// 每次删除或增加都重置列表
			displayedList = new ArrayList<FSFileInfo>(list);
			FileListUtils2.sortFiles(displayedList, pageParam.ascending);

		}

		// Content type 3 reports added and removed items together to the host, and other types
		// report only the removed ones. Nothing is reported here when there are only additions.
		if (removed.size() > 0) {
			if (pageParam.contentType == 3) {
				pageHost.notifyFilesChanged(FileListUtils2.mergeLists(added, removed), false);
			} else {
				pageHost.notifyFilesChanged(removed, false);
			}
			removeItems(removed);
		}

		if (added.size() > 0) {
			// Sorting added in the same order means each item goes in after the earlier ones, so
			// its index in displayedList is already a valid row position.
			FileListUtils2.sortFiles(added, pageParam.ascending);
			showAddedItems(added);
		}

		ArrayList<FSFileInfo> deletedList = new ArrayList<FSFileInfo>();
		ArrayList<FSFileInfo> addedList = new ArrayList<FSFileInfo>();

		boolean isResetSelect = false;

		// In edit mode the host's selection and the adapter's checked rows are compared by count.
		// On a mismatch, every host-selected file is queued for the first notification, and the
		// files that diffLists puts in removed2 are queued for the second. When both counts are
		// zero, the selection is simply cleared.
		if (pageHost.isEditMode()) {
			List<FSFileInfo> selectedList = pageHost.getSelectedFiles();

			int size = selectedList.size();
			int count = getSelectedCount();

			if (size < 0 || count < 0) {

			} else if (size != count) {
				isResetSelect = true;
				deletedList.addAll(selectedList);

				ArrayList<FSFileInfo> totalList = this.getSelectedItems();
				LinkedList<FSFileInfo> added2 = new LinkedList<FSFileInfo>();
				LinkedList<FSFileInfo> removed2 = new LinkedList<FSFileInfo>();

				FileListUtils2.diffLists(totalList, selectedList, added2, removed2);

				addedList.addAll(removed2);
			} else if (size == 0 && count == 0) {
				clearSelection();
			}
		}

		if (added.size() > 0 || removed.size() > 0) {
			changed = true;

			// In view edit mode 1, any change to the list drops all checked rows and queues them
			// for the host.
			if (recyclerView.editMode == 1) {
				deletedList.addAll(getSelectedItems());
				isResetSelect = true;
			}

			// A list that has become empty ends edit mode, unless the host is in select mode.
			if (displayedList.isEmpty() && pageHost.isEditMode() && !pageHost.isSelectMode()) {
				pageHost.endEdit();
			}
		}

		// The selection is cleared before the host hears of it. The first batch goes through
		// addSeparators and is sent with true, then the second batch is sent with false. An empty
		// batch is not sent.
		if (isResetSelect) {
			clearSelection();

			ArrayList<FSFileInfo> newList = addSeparators(deletedList);
			if (newList != null && !newList.isEmpty()) {
				pageHost.notifyFilesChanged(newList, true);
			}
			if (addedList != null && !addedList.isEmpty()) {
				pageHost.notifyFilesChanged(addedList, false);
			}

		}

		// One notifyDataSetChanged covers both the row changes and the cleared selection; when
		// neither happened, the view is not refreshed.
		if (isResetSelect || changed) {
			notifyDataSetChanged();
		}

	}

	/**
	 * Example: displayedList [a, b, c, d] with added [b, d] inserts b at 1 and then d at 3. This
	 * works only while the rows already match displayedList minus the added items. Items not found
	 * in displayedList are skipped.
	 */
	private void showAddedItems(List<FSFileInfo> added) {
		int size = added.size();
		for (int i = 0; i < size; i++) {
			FSFileInfo info = added.get(i);
			int pos = displayedList.indexOf(info);
			if (pos < 0 || pos >= displayedList.size()) {
				continue;
			}

			// Each new row gets the item tag from FileListView, a top padding of twice padding,
			// and padding on both sides.
			EditableAdapter.DataItem join = new EditableAdapter.DataItem();

			join.itemType = FileListView.getItemTag();
			join.data = info;
			join.topPadding = padding * 2;
			join.leftPadding = padding;
			join.rightPadding = padding;

			this.insertItem(join, pos);

		}

	}

	/**
	 * For each removed file, scans the rows from the top and deletes the first row whose data
	 * equals it. The break stops the loop from carrying on over the list it has just changed. The
	 * cost grows with rows times removed items.
	 */
	private void removeItems(List<FSFileInfo> removed) {
		int size = removed.size();
		for (int i = 0; i < size; i++) {
			FSFileInfo info = removed.get(i);
			int n = 0;
			for (EditableAdapter.DataItem item : getDataList()) {
				if ((item.data instanceof FSFileInfo)
						&& ((FSFileInfo) item.data).equals(info)) {
					this.removeItemRange(n, 1);
					break;
				}
				n++;
			}

		}

	}

	@Override
	public void addListener(FileSelectListener filter) {
		if (listeners == null)
			listeners = new HashSet<FileSelectListener>(1);
		listeners.add(filter);
	}

	@Override
	public boolean hasSelected() {
		return (this.getDataCount() > 0) ? true : false;
	}

	/**
	 * Deletes the checked rows. With isDeleteFile it also drops those files from displayedList
	 * and, once the rows are gone, passes their paths to DownloadTaskManager. dataLoaded is set on
	 * every call, even when nothing was checked.
	 */
	@Override
	public void deleteSelected(boolean isDeleteFile) {
		ArrayList<Integer> list = getSelectedPositions();

		if (null != list && list.size() > 0) {
			ArrayList<String> nameList = null;
			ArrayList<String> filePathList = null;

			if (isDeleteFile) {
				List<FSFileInfo> selectList = getSelectedItems();
				nameList = new ArrayList<String>();
				filePathList = new ArrayList<String>();

				for (FSFileInfo item : selectList) {
					if (displayedList != null) {
						displayedList.remove(item);
					}
					nameList.add(item.filePath);
					filePathList.add(item.keyPrefix + item.filePath + FileListView.getItemTag()
							+ FileListView.getItemTag());
				}
			}

			// remove from the end so the remaining indexes stay valid
			Collections.sort(list);
			for (int i = list.size() - 1; i >= 0; i--) {
				removeItemRange(list.get(i), 1);
			}
			notifyDataSetChanged();

			if (null != nameList && nameList.size() > 0) {
				DownloadTaskManager.getInstance().saveFileList(nameList, pageHost);
				DownloadTaskManager.getInstance().saveTaskInfo(filePathList);
			}
		}

		this.dataLoaded = true;
	}

	/**
	 * Counts the checked positions; a null list counts as zero.
	 */
	public int getSelectedCount() {
		ArrayList<Integer> list = getSelectedPositions();

		return list != null ? list.size() : 0;
	}

	@Override
	public boolean hasValidFiles() {
		// True as soon as one checked file has a path that StorageUtils does not flag as invalid;
		// an empty or null selection gives false.
		List<FSFileInfo> selectList = this.getSelectedItems();
		if (selectList == null || selectList.isEmpty()) {
			return false;
		}

		for (FSFileInfo item : selectList) {
			if (!StorageUtils.isInvalidPath(item.filePath)) {
				return true;
			}

		}
		return false;
	}

	@Override
	public boolean isAnySelected() {
		return (this.getSelectedCount() > 0) ? true : false;
	}

	@Override
	public void onSelectionStart() {

	}

	@Override
	public boolean isDataLoaded() {
		return dataLoaded;
	}

	/**
	 * Returns 1 with no rows, 2 when some rows are unchecked, and 3 when all rows are checked. For
	 * example, 5 rows with 2 checked give 2, and 5 rows with 5 checked give 3.
	 */
	@Override
	public byte getSelectState() {
		int count = getDataCount();
		if (count >= 1) {
			if (count > this.getSelectedCount()) {
				return (byte) 2;
			} else {
				return (byte) 3;
			}
		} else {
			return (byte) 1;
		}
	}

	@Override
	public void setSelectMode(boolean single) {
		if (single) {
			selectAllItems();
			ArrayList<FSFileInfo> list = this.getFiles();
			if (listeners != null && listeners.size() > 0) {
				for (FileSelectListener listener : listeners) {
					for (FSFileInfo info : list) {
						listener.onFileSelected(info);
					}
				}

			}
		} else {
			clearSelection();
			ArrayList<FSFileInfo> list = this.getFiles();
			if (listeners != null && listeners.size() > 0) {
				for (FileSelectListener listener : listeners) {
					for (FSFileInfo info : list) {
						listener.onFileUnselected(info);
					}
				}

			}
		}

		pageHost.refreshPageButtons(false);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	}

	@Override
	public EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FileThumbnailView layout;

		// Every row is a FileThumbnailView inside a FileItemHolder built with 2, whatever viewType
		// is.
		FileItemHolder holder = new FileItemHolder(2);
		layout = new FileThumbnailView(parent.getContext());
		holder.contentView = layout;
		return holder;
	}

	@Override
	public void onBindViewHolder(EditableViewHolder uiHolder, int position,
			int viewType) {
		View view;
		if (uiHolder != null) {
			uiHolder.setItemEnabled(true);
			// Rows cannot be edited while the host is in single-select mode.
			uiHolder.canEdit = !pageHost.isSingleSelectMode();
			view = uiHolder.contentView;
			EditableAdapter.DataItem itemInfo = getData(position);
			if (itemInfo != null) {
				FSFileInfo info = (FSFileInfo) itemInfo.data;
				if (view != null && view instanceof FileThumbnailView) {
					FileThumbnailView thumbView = (FileThumbnailView) view;
					thumbView.setFileInfo(info);
					thumbView.setGif(AppUtils.isFileType(info.fileName,
							FileTypeUtils.FileExtType.FILE_EXT_GIF));
					thumbView.setUseMaskForNightMode(true);
					boolean isWriteWork = false;
					// A filework extra equal to 1 also disables editing; a missing extra reads as
					// -1, so editing stays on.
					if (pageParam.extras != null
							&& pageParam.extras.getInt("filework", -1) == 1) {
						isWriteWork = true;
					}
					if (isWriteWork) {
						uiHolder.setEditEnabled(false);
					}

				}

			}

		}
		// The base binding runs after the thumbnail has been filled in.
		super.onBindViewHolder(uiHolder, position, viewType);

	}

	@Override
	public void onMenuItemClick(int id)
	{
		if (id == 1) {
			pageHost.onMenuClick(id);
		} else {
			pageHost.onMenuClick(id);
		}
	}

	@Override
	public void onItemClick(View view, int position, EditableViewHolder uiHolder) {
		View itemView;
		if (uiHolder != null) {
			itemView = uiHolder.contentView;
		} else {
			itemView = null;
		}

		// Clicks are dropped for rows that are not thumbnails, while the host is busy, and while
		// the layout is frozen.
		if (itemView == null || !(itemView instanceof FileThumbnailView)
				|| pageHost.controller.isHostBusy() || controller.isLayoutFrozen()) {
			return;
		}

		// In edit mode a click only reports the file to the listeners as selected; it does not
		// toggle the row here.
		if (pageHost.isEditMode()) {
			if (null != listeners && listeners.size() > 0) {
				EditableAdapter.DataItem item = getData(position);
				if (item != null) {
					FSFileInfo info = (FSFileInfo) item.data;
					for (FileSelectListener listener : listeners) {
						listener.onFileSelected(info);
					}
				}

			}
		} else {
			/*
			 * open document now
			 */
			StatCollector.getInstance().collect(459);
			// Hands the whole file list and the clicked position to FileListUtils2.openImage.
			FileListUtils2.openImage(this.getFiles(), position, false);
		}
	}

	@Override
	public void onItemCheck(View view, int position, boolean isCheched) {
		int count = getDataCount();
		// Out-of-range positions are ignored; otherwise the new check state goes straight to
		// pageHost.setFileSelected.
		if (position >= 0 && position < count) {
			EditableAdapter.DataItem item = getData(position);

			if (item != null && item.data != null) {
				pageHost.setFileSelected((FSFileInfo) item.data,
						isCheched);
			}
		}

	}
	
	/**
	 * Empty paths do nothing. Paths ending in .gif, in any letter case, are refused with a toast.
	 * Any other path starts a SkinFileLoader with this adapter as its listener.
	 */
	private void openFile(String filePath)
	{
		if (!TextUtils.isEmpty( filePath ))
		{
			if (filePath.toLowerCase().endsWith(".gif"))
			{
				Toast2.show(SkinStrings.getString(R.string.file_gif_not_support_info), 0);
				return;
			}
			SkinFileLoader loader = new SkinFileLoader(this.pageHost.context, filePath);
			loader.listener = this;
			loader.start();
		}
	}
	
	/**
	 * Asks the host to refresh its current page; does nothing when there is no host.
	 */
	public void resetLoading()
	{
		if(pageHost != null)
		{
			pageHost.refreshCurrentPage();
		}
	}
	

	@Override
	public void onItemLongClick(View view, int position, EditableViewHolder uiHolder) {
		int count = getDataCount();

		if (position >= 0 && position < count) {
			EditableAdapter.DataItem item = getData(position);

			if (item != null && item.data != null) {
				// With filework 1, a long press opens the file through openFile. Otherwise, in
				// edit mode, it reports the file as selected to every listener.
				boolean isWriteWork = false;
				if (pageParam.extras != null
						&& pageParam.extras.getInt("filework", -1) == 1) {
					isWriteWork = true;
				}
				if (isWriteWork) {
					openFile( ((FSFileInfo) item.data).filePath);
				} else {

					if (pageHost.isEditMode() && listeners != null
							&& listeners.size() > 0) {
						FSFileInfo info = (FSFileInfo) item.data;
						for (FileSelectListener listener : listeners) {
							listener.onFileSelected(info);
						}
					}
				}
			}
		}

	}
}
