/*
 * Lists folders from FileStore for the page's file type and decides how each row looks. It labels
 * well-known camera, screenshot and storage-root folders, and moves chosen folders and an optional
 * home header to the top. loadFileList polls until the store is loaded, then sorts the files and
 * copies the page's "filework" extra into each folder's own page parameters. saveFileList expands
 * selected folders into their files and passes folder paths and state keys to DownloadTaskManager.
 * findFileState and getFolderDescription back the per-row state and labels used during binding and
 * saving.
 */
package com.tencent.mtt.browser.file;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.uifw2.base.ui.widget.DetailButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.util.ArrayList;

public class FolderShortcutPage extends FileListAdapter2 {

	/**
	 * Path suffixes, matched with endsWith in getFolderDescription, so they fit under any storage
	 * root.
	 */
	private static final String CAMERA_PATH = "DCIM" + File.separator + "Camera";
	private static final String PICTURES_SCREENSHOT_PATH = "Pictures" + File.separator + "Screenshots";
	private static final String DCIM_SCREENSHOT_PATH= "DCIM" + File.separator + "Screenshots";
	
	/**
	 * Built lazily on the first addSeparators call and then reused.
	 */
	private ArrayList<String> folderNames = null;

	public FolderShortcutPage(FileBrowserController controller, FilePageParam param, EditableRecyclerView wrapper, boolean showSeparators) {
		super(controller, param, wrapper, showSeparators);
	}

	@Override
	protected void loadFileList() {
		if (pageParam == null) {
			return;
		}
		
		byte fileType = FilePageParam.getFileType(pageParam.contentType);
		
		// While the store is not loaded, each retry runs 50 ms later. Every retry reports load
		// status 2 after it runs, whether or not the store became ready.
		if (FileStore.getInstance().isLoaded() == false) {
			// the store is not ready yet, retry shortly
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadFileList();
					FolderShortcutPage.this.onLoadStatusChanged((byte) 2);
				}
			}, 50);
		}
		else {
			ArrayList<FSFileInfo> tmpList = FileStore.getInstance().getFiles(fileType);
			if (tmpList != null && tmpList.size() > 0) {
				FileListUtils2.sortFiles(tmpList, fromHome);
				// Only one of the four checks can match, since getInt returns a single value. The
				// matching value, 1, 2, 3 or 5, is written into every child FilePageParam,
				// creating its extras if needed; other values are not copied.
				boolean bQQwork = (pageParam.extras != null && (pageParam.extras.getInt("filework", -1) == 1));
				if(bQQwork == true){
					for (FSFileInfo fsFileInfo : tmpList) {
						Object tag = fsFileInfo.extra;
						if (tag != null && tag instanceof FilePageParam){
							if(((FilePageParam)tag).extras == null){
								((FilePageParam)tag).extras = new Bundle();
							}
							((FilePageParam)tag).extras.putInt("filework", 1);
						}
					}
				}
				
				bQQwork = (pageParam.extras != null && (pageParam.extras.getInt("filework", -1) == 2));
				if(bQQwork == true){
					for (FSFileInfo fsFileInfo : tmpList) {
						Object tag = fsFileInfo.extra;
						if (tag != null && tag instanceof FilePageParam){
							if(((FilePageParam)tag).extras == null){
								((FilePageParam)tag).extras = new Bundle();
							}
							((FilePageParam)tag).extras.putInt("filework", 2);
						}
					}
				}
				
				bQQwork = (pageParam.extras != null && (pageParam.extras.getInt("filework", -1) == 3));
				if(bQQwork == true){
					for (FSFileInfo fsFileInfo : tmpList) {
						Object tag = fsFileInfo.extra;
						if (tag != null && tag instanceof FilePageParam){
							if(((FilePageParam)tag).extras == null){
								((FilePageParam)tag).extras = new Bundle();
							}
							((FilePageParam)tag).extras.putInt("filework", 3);
						}
					}
				}
				
				bQQwork = (pageParam.extras != null && (pageParam.extras.getInt("filework", -1) == 5));
				if(bQQwork == true){
					for (FSFileInfo fsFileInfo : tmpList) {
						Object tag = fsFileInfo.extra;
						if (tag != null && tag instanceof FilePageParam){
							if(((FilePageParam)tag).extras == null){
								((FilePageParam)tag).extras = new Bundle();
							}
							((FilePageParam)tag).extras.putInt("filework", 5);
						}
					}
				}
			}
			else {
				// The old list is cleared before being replaced, and fileList then takes tmpList
				// even when it is null.
				if (fileList != null) {
					fileList.clear();
				}
			}
			fileList = tmpList;
		}
	}

	@Override
	public EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = null;
		
		boolean divider = true;
		// viewType 3 is a plain item, 4 an item with an arrow, 2 an always-visible bar and 1 a
		// separator text row. Any other type leaves itemView null.
		FileItemHolder viewHolder = new FileItemHolder(1);
		
		switch (viewType) {
		case 3:
			FileItemBase item = new FileItemBase(browser.context, 1);
			itemView = item;
			item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			item.setThumbnail(new byte[] {0});
			item.setDisplayMode((byte) 0);
			item.setEventListener(this);
			item.init();
			
			viewHolder.contentView = item.contentView;
			// Item rows get a divider only outside select mode; bars and separators never get one.
			divider = !(browser.isSelectMode());
			break;
			
		case 4:
			FileItemBase parentItem = new FileItemBase(browser.context, 1);
			itemView = parentItem;
			parentItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			parentItem.setThumbnail(new byte[] {0});
			parentItem.setDisplayMode((byte) 0);
			parentItem.setEventListener(this);
			parentItem.showArrow = true;
			parentItem.init();
			
			viewHolder.contentView = parentItem.contentView;
			divider = !(browser.isSelectMode());
			break;
			
		case 2:
			AutoHideFileBar bar = new AutoHideFileBar(browser.context, 1, !(browser.isSelectMode()));
			itemView = bar;
			bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			bar.setDisplayMode((byte) 0);
			bar.autoHide = false;
			bar.setEventListener(this);
			bar.setLongClickable(false);
			bar.showArrow = true;
			bar.init();
			
			viewHolder.contentView = bar.contentView;
			divider = false;
			break;

		case 1:
			QBTextView separator = new QBTextView(parent.getContext());
			itemView = separator;
			separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight));
			separator.setClickable(false);
			separator.setFocusable(false);
			separator.setBackgroundColor(SkinStrings.getColor(R.color.theme_common_color_bg));
			separator.setTextColorNormalIds(R.color.file_item_main_text);
			separator.setPadding(SkinStrings.getDimensionPixelSize(R.dimen.file_gallery_file_list_margin_horizontal), 0, 0, 0);
			divider = false;
			break;

		default:
			break;
		}
		
		viewHolder.itemView = itemView;
		viewHolder.showDivider = divider;
		
		return viewHolder;
	}

	/**
	 * Never returns null. On a cache miss it builds a fresh entry with the file's path, and a
	 * cached entry whose path no longer exists on disk is pointed back at the file's current path.
	 */
	@Override
	protected FileStatusCache.FileItemInfo findFileState(FSFileInfo fsFileInfo) {
		FileStatusCache.FileItemInfo state = super.findFileState(fsFileInfo);
		if (state == null) {
			state = new FileStatusCache.FileItemInfo();
			state.path = fsFileInfo.filePath;
		} else {
			File file = new File(state.path);
			if (file.exists() == false) {
				state.path = fsFileInfo.filePath;
			}
		}

		return state;
	}

	@Override
	protected void configureFileItem(FileItemBase item, FSFileInfo fsFileInfo) {
		fsFileInfo.description = getFolderDescription(fsFileInfo);
		if (fsFileInfo.description != null) {
			item.setIconType((byte) 5);
		} else {
			item.setIconType((byte) 1);
		}

		item.setThumbnail(new byte[] { 4 });
		
		if (!(browser.isSelectMode()) && StorageUtils.isStorageRoot(fsFileInfo.folderPath)) {
			item.setFolderTypes(new byte[] { 4, 9 });
		}
		else {
			item.setFolderTypes(null);
		}
	}
	
	@Override
	protected void bindDetailClick(EditableRecyclerAdapter.ItemHolder holder, final int position) {
		if ((holder == null) || (holder.detailButton == null) || !(holder.detailButton instanceof DetailButton)) {
			return;
		}

		((DetailButton) holder.detailButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position >= 0 && position < items.size()) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("fileInfo", items.get(position));
					bundle.putBoolean("showRename", false);
					FunctionWindowManager.getInstance().openWindow(123, bundle);
				}
			}
		});
	}

	@Override
	protected void addSeparators() {
		// Lists of one item or fewer are left unchanged.
		if (this.items.size() > 1) {
			
			// find and keep certain folders
			if (folderNames == null) {
				folderNames = new ArrayList<String>();
				// Camera
				folderNames.add("Camera");
				// DCIM
				folderNames.add("DCIM");
				// Screenshots
				folderNames.add("Screenshots");
				folderNames.add(AppUtils.getImageSaveDir().getName());
			}
			ArrayList<FSFileInfo> specials = new ArrayList<FSFileInfo>();
			for (String name : folderNames) {
				FSFileInfo f;
				// Collects every item findItemByName returns for each name, so several folders
				// with the same name all move to the front.
				while ((f = FileListUtils2.findItemByName(this.items, name)) != null) {
					specials.add(f);
				}
			}
			
			if (fromHome) {
				// header
				FSFileInfo header = FileListUtils2.findItemByName(this.items, FileListUtils2.SECTION_SHORTCUT);
				if (header != null) {
					FSFileInfo separator = FileListUtils2.findItemByName(this.items, "__.separator");
					// Inserting at index 0 three times leaves the order [separator, header,
					// separator, named folders...].
					if (separator != null) {
						specials.add(0, separator);
					}
					specials.add(0, header);
					
					separator = FileListUtils2.findItemByName(this.items, "__.separator");
					if (separator != null) {
						specials.add(0, separator);
					}
				}
			}
			
			// Only the remaining items are sorted. The specials are then put in front, so they
			// stay in the order they were collected.
			FileListUtils2.sortFiles(this.items, pageParam.ascending);
			
			this.items.addAll(0, specials);
		}
	}

	/**
	 * The camera and screenshot suffixes are checked first, so a path ending in DCIM/Camera is
	 * always labelled as camera photos. Otherwise, with a single storage, only the primary path
	 * gets a label, a phone label if extra storages exist or an internal label if none. With
	 * several storages, only paths that equal an extra storage path get the SD card label. Any
	 * other folder returns null.
	 */
	private String getFolderDescription(FSFileInfo fileInfo) {
		String folderPath = fileInfo.folderPath;

		String name = null;
		if (folderPath.endsWith(CAMERA_PATH)) {
			name = SkinStrings.getString(R.string.file_camera_photo);
		} else if (folderPath.endsWith(PICTURES_SCREENSHOT_PATH)) {
			name = SkinStrings.getString(R.string.file_screenshot_photo);
		} else if (folderPath.endsWith(DCIM_SCREENSHOT_PATH)) {
			name = SkinStrings.getString(R.string.file_screenshot_photo);
		} else {
			StorageUtils.StorageInfo storage = StorageUtils.getStorageInfo();
			if (storage.singleStorage) {
				if (folderPath.equals(storage.primaryPath)) {
					if (storage.extraCount > 0) {
						name = SkinStrings.getString(R.string.file_phone_storage_label);
					} else {
						name = SkinStrings.getString(R.string.file_internal_storage);
					}
				}
			} else {
				if (storage.extraCount > 0) {
					for (String path : storage.extraPaths) {
						if (folderPath.equals(path)) {
							name = SkinStrings.getString(R.string.file_sdcard_label);
							break;
						}
					}
				}
			}
		}

		return name;
	}
	
	@Override
	public void saveFileList(ArrayList<FSFileInfo> list, DownloadTaskManager.DownloadCallback downloadCallback) {
		byte pageType = FilePageParam.getFileType(pageParam.contentType);
		
		ArrayList<FSFileInfo> subFiles = new ArrayList<FSFileInfo>();
		for (FSFileInfo info : list) {
			// Integer.MAX_VALUE lifts the count limit, so each selected folder adds all its files
			// of the page type.
			ArrayList<FSFileInfo> moreFiles = FileStore.getInstance().getFilesInFolder(info.folderPath, pageType, Integer.MAX_VALUE);
			subFiles.addAll(moreFiles);
		}
		
		ArrayList<String> folderList = new ArrayList<String>();
		ArrayList<String> keyList = new ArrayList<String>();
		for (FSFileInfo fsFileInfo : subFiles) {
			// One folder path is added per file, so a folder repeats once for each file it holds.
			folderList.add(fsFileInfo.folderPath);
			FileStatusCache.FileItemInfo state = findFileState(fsFileInfo);
			if (state != null) {
				// The key joins file id, folder path, state and detail with no separator between
				// them.
				keyList.add(fsFileInfo.fileId + fsFileInfo.folderPath + state.state + state.detail);
			}
		}
		
		DownloadTaskManager.getInstance().saveFileList(folderList, downloadCallback);
		DownloadTaskManager.getInstance().saveTaskInfo(keyList);
	}

}
