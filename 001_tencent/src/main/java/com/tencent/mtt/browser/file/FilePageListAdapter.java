/*
 * Adapter that lists each storage root as a directory row. reload builds one FilePageParam per
 * root, the primary root first and then each extra path. A click on a row pushes that row's param
 * to the controller. Rows are filled on bind from the param, showing the storage name and its free
 * and total space. Page type 7 and the filework extra decide whether the child pages are editable
 * and which extras they carry.
 */
package com.tencent.mtt.browser.file;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.x86.R;

public class FilePageListAdapter extends FilePageAdapterBase<FilePageParam> {
	int pageType;
	public FilePageListAdapter(FileBrowserController host , FilePageParam param,EditableRecyclerView recyclerview) {
		super(host,param,recyclerview);
		// Read once here, so later changes to param.pageType do not affect reload.
		pageType = param.pageType;
		recyclerview.setDividerEnabled(false);
		recyclerview.setScrollbarEnabled(false);
	}

	/**
	 * reload only appends to params, which is why onRefresh clears the list before calling it;
	 * calling reload on its own adds every root again.
	 */
	@Override
	public void reload() {
		StorageUtils.StorageInfo dirs = StorageUtils.getStorageInfo();
		String name = SkinStrings.getString(R.string.my_file);
		if (dirs.hasPrimary) {
			FilePageParam param;
			// Page type 7 children are never editable, keep type 7, and carry startPageIndex,
			// which reads as 0 when the parent extras lack it.
			if (pageType ==  7) {
				param = FilePageParams.createDirParam(name,dirs.primaryPath,true);
				param.editable  = false;
				param.pageType = 7;
				param.extras = new Bundle();
				if(this.pageParam.extras != null){
					param.extras.putInt("startPageIndex", this.pageParam.extras.getInt("startPageIndex"));
				}
			} else {
				param = FilePageParams.createDirParam(name,dirs.primaryPath,true);
				// Other children are editable only while the controller is not in edit mode. A
				// positive filework extra makes them read-only and passes filework on; a missing
				// extra reads as 0.
				param.editable = !this.controller.isEditMode();
				if (this.pageParam.extras != null && this.pageParam.extras.getInt("filework") > 0) {
					param.editable  = false;
					param.extras = new Bundle();
					param.extras.putInt("filework", this.pageParam.extras.getInt("filework") );
					
				}
			}
			
			params.add(param);
			
			
		}
		// Each extra storage root gets the same settings as the primary root.
		for (String dir : dirs.extraPaths) {
			FilePageParam param;
			if (pageType ==  7) {
				param = FilePageParams.createDirParam(name,dir,true);
				param.editable  = false;
				param.pageType = 7;
				param.extras = new Bundle();
				if(this.pageParam.extras != null){
					param.extras.putInt("startPageIndex", this.pageParam.extras.getInt("startPageIndex"));
				}
			} else {
				param = FilePageParams.createDirParam(name,dir,true);
				param.editable = !this.controller.isEditMode();
				if (this.pageParam.extras != null && this.pageParam.extras.getInt("filework") > 0) {
					param.editable  = false;
					param.extras = new Bundle();
					param.extras.putInt("filework", this.pageParam.extras.getInt("filework") );
					
				}
			}
			
			params.add(param);
			
		}
		
	}

	@Override
	public void onRefresh(byte type) {
		this.params.clear();
		reload();
		// Rebuilds params from the current storage state, so roots added or removed since the last
		// load appear.
		notifyDataSetChanged();
	}

	@Override
	public int getFooterCount() {
		return 0;
	}

	@Override
	public boolean hasValidFiles() {
		return false;
	}

	@Override
	public void onSelectionStart() {

	}

	@Override
	public int getItemType(int position) {
		// All rows share one view type.
		return 0;
	}

	@Override
	public EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each row is a full-width FileItemBase, itemHeight tall, with an arrow and no checkbox.
		EditableViewHolder holder =  new EditableViewHolder();
		FileItemBase view;
		view = new FileItemBase(parent.getContext(),1);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		view.setLayoutParams(layoutParams);
		view.showArrow = true;
		view.setIconType((byte)5);
		
		view.setFolderTypes(new byte[]{6});
		view.setCheckBoxVisible(false);
		view.initLayout();
		holder.contentView = view;
		return holder;
	}

	@Override
	public void onBindViewHolder(EditableViewHolder uiHolder, int position,
			int viewType) {
		if(position >= 0 && position < params.size()){
			FilePageParam param = params.get(position);
			if (param != null) {
				// A new FSFileInfo is built on every bind, and its extra keeps the param so
				// onItemClick can read it back from the view.
				FSFileInfo info = new FSFileInfo();
				info.title = StorageUtils.getStorageName(param.path);
				info.isDirectory = true;
				info.extra = param;
				StorageUtils.StorageSize size = StorageUtils.getStorageSize(param.path);
				// Free and total space are each formatted with one digit of precision, on either
				// side of the available label.
				info.description = StringUtils.getSizeStringByPrecision(size.free,1) + SkinStrings.getString(R.string.z8_available) + StringUtils.getSizeStringByPrecision(size.total,1);

				FileItemBase view;
				view = (FileItemBase)uiHolder.contentView;
				view.setActive(true);
				view.setFileInfo(info);
				
			}
		}
		super.onBindViewHolder(uiHolder,position,viewType);
		
	}

	@Override
	public boolean onItemPress(View view, int mode) {
		return false;
	}

	@Override
	public void onItemClick(View view, int position,
			EditableViewHolder uiHolder) {
		// The base handling runs first, even for clicks that are then ignored.
		super.onItemClick(view, position, uiHolder);
		View fileView;
		if(uiHolder != null){
			fileView = uiHolder.contentView;
		}else{
			fileView = null;
		}
		
		// Ignored while the host is busy or the lock is held, and for rows whose data holds no
		// FilePageParam.
		if(fileView == null  || !(fileView instanceof FileItemBase) || controller.controller.isHostBusy() || this.lock.isLocked()){
			return;
		}
		//go to next page
		FileItemBase item = (FileItemBase)fileView;
		if(item.getData() == null || !(item.getData().extra instanceof FilePageParam))
			return;
		FilePageParam param = (FilePageParam)item.getData().extra;
		controller.pushPageParam(param);
	}

	@Override
	public void onItemCheck(View view, int position, boolean selected) {

	}

	@Override
	public void onItemLongClick(View view, int position,
			EditableViewHolder uiHolder) {

	}

}
