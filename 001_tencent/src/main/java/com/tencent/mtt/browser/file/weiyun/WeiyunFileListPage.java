/*
 * Shows a cloud file list backed by a WeiyunFileListManager, mixing upload tasks, offline tasks
 * and remote files in one recycler view. The model is created only when refresh receives state 2,
 * and until then most methods do nothing or report an empty list. The listener passed to the model
 * toggles the empty view and ends the recycler's loading state. Items are typed by class into view
 * types 16, 17 and 18, and selection is tracked in a local set of model objects and through the
 * browser controller.
 */
package com.tencent.mtt.browser.file.weiyun;

import MTT.FileInfo;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.file.FSFileInfo;
import com.tencent.mtt.browser.file.FileBrowserController;
import com.tencent.mtt.browser.file.FileItemBase;
import com.tencent.mtt.browser.file.FileItemHolder;
import com.tencent.mtt.browser.file.FileItemView;
import com.tencent.mtt.browser.file.FileListPage;
import com.tencent.mtt.browser.file.FileListUtils2;
import com.tencent.mtt.browser.file.FilePageParam;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineFileInfo;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WeiyunFileListPage extends FileListPage<FileInfo> implements ReadyListener, WeiyunTaskListener {
    /**
     * Zero means no click has been accepted yet, so the first click always passes the debounce in
     * onItemClick.
     */
    long lastClickTime = 0;
    /**
     * Null until refresh(2) builds it.
     */
    WeiyunFileListManager model;
    /**
     * Holds the model objects themselves, not positions; filled by onItemCheckChanged and emptied
     * on leaving edit mode or after a changed removal.
     */
    private Set<Object> selectedItems = new HashSet<Object>();
    WeiyunFileListManager.Listener listener;

    public WeiyunFileListPage(FileBrowserController controller, FilePageParam param, EditableRecyclerView listview) {
        super(controller, param, listview);
        listview.setEditEnabled(false);
        listener = new WeiyunFileListManager.Listener() {

            @Override
            public void onDataSetChanged() {
                if (!(model.getTotalCount() > 0)) recyclerView.showEmptyView(true);
                else recyclerView.showEmptyView(false);
                // The relayout is posted 50 ms later, so it runs after notifyDataChanged below has
                // updated the adapter.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        recyclerView.requestLayout();
                        recyclerView.postInvalidate();
                    }
                }, 50);
                notifyDataChanged();
            }

            @Override
            public void onItemChanged(int msgType) {
                WeiyunFileListPage.this.onItemChanged(msgType);
            }

            public void onLoadStart() {
                // While loading, the empty watermark stays hidden.
                recyclerView.showEmptyView(false);
            }

            public void onRefreshFailed() {
                // On failure the current list stays visible; the empty view is shown only when a
                // model exists and holds nothing, and the loading state ends either way.
                if (model != null && !(model.getTotalCount() > 0)) recyclerView.showEmptyView(true);
                recyclerView.onDataLoaded();
            }

            @Override
            public void onLoadEnd() {
                if (model != null && model.getTotalCount() > 0) recyclerView.showEmptyView(false);
                else recyclerView.showEmptyView(true);
                recyclerView.onDataLoaded();
            }

        };
    }

    @Override
    public boolean hasFiles() {
        return model != null && model.getTotalCount() > 0;
    }

    @Override
    public void selectAll(boolean flag) {
        if (flag) selectAll();
        else deselectAll();
        // Passing each position through onItemCheckChanged keeps selectedItems and the browser's
        // selection in step with the flag before the redraw.
        for (int i = 0; i < getItemCount(); i++)
            this.onItemCheckChanged(null, i, flag);
        browser.refreshCurrentPage();
    }

    @Override
    public boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    /**
     * True when at least one selected entry is a remote file rather than an upload or offline
     * task; onReady acts on the same subset.
     */
    public boolean hasSelectedFileInfo() {
        if (selectedItems.size() > 0) {
            Iterator<Object> it = selectedItems.iterator();
            while (it.hasNext()) {
                Object t = it.next();
                if (t != null && t instanceof FileInfo) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onPause() {

    }

    @Override
    public void removeSelected(boolean changed) {
        if (changed) {
            if (model != null) {
                // Positions are copied into an int array for the model; the local set is cleared
                // only when changed is true, while the stat event is reported in every case.
                ArrayList<Integer> items = new ArrayList<Integer>(getSelectedPositions());
                if (items.size() > 0) {
                    int[] ids = new int[items.size()];
                    for (int i = 0; i < ids.length; i++)
                        ids[i] = items.get(i);
                    model.removeItems(ids);
                }
            }
            selectedItems.clear();
        }
        StatManager.getInstance().reportEvent("BBNY2");
    }

    @Override
    public byte getSelectState() {
        // Example: a null model gives 0; a model with 0 items keeps 1; 5 items with 3 selected
        // gives 2; 5 items with 5 selected gives 0.
        byte state = 1;
        if (model != null) {
            if (model.getTotalCount() >= 1) state = (byte) (model.getTotalCount() > getSelectedCount() ? 2 : 0);
        } else state = 0;
        return state;
    }

    @Override
    public void refresh(byte state){
        // State 1 only settles the empty view and then falls through to a load with state 1; state
        // 2 is handled below; any other state just loads the next page.
        if (state == 1) if(model != null && model.getTotalCount() > 0) recyclerView.showEmptyView(false);
            else recyclerView.showEmptyView(true);
        if (state == 2) {
            recyclerView.showEmptyView(false);
            // The new manager gets the shared listener, so its callbacks drive this page's empty
            // view; no page is loaded here.
            model = new WeiyunFileListManager(this.browser, this.pageParam, listener);
            return ;
        }
        if (model != null)
            model.loadNextPage(true, state);
    }

    @Override
    public boolean isReady() {
        return model != null ? !model.isCacheStale() : false;
    }

    @Override
    public int getItemType(int position) {
        // The class checks run in order and the first match wins; a non-null item of any other
        // class yields 3, for which onCreateViewHolder leaves contentView null.
        if (model != null && position >= 0 && position < model.getTotalCount()) {
            Object t = model.getItem(position);
            if (t != null) {
                if (t instanceof FileUploadInfo) return 16;
                else if (t instanceof OfflineFileInfo) return 17;
                else if (t instanceof FileInfo) return 18;
                return 3;
            }
        }
        return 0;
    }

    @Override
    public EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileItemView item = null;
        FileItemHolder holder = new FileItemHolder(1);
        switch (viewType) {
            case 16: {
                WeiyunUploadItemView uploadItem = new WeiyunUploadItemView(parent.getContext());
                item = uploadItem;
                uploadItem.setClickListener(this);
                uploadItem.init();
                break;
            }
            case 17: {
                OfflineTaskView offlineItem = new OfflineTaskView(parent.getContext());
                item = offlineItem;
                offlineItem.init();
                offlineItem.setActionHandler(this);
                break;
            }
            case 18: {
                FileItemBase fileItem = new FileItemBase(parent.getContext(), 1);
                item = fileItem;
                fileItem.init();
                break;
            }
        }
        holder.contentView = item;
        return holder;
    }

    @Override
    public void onBindViewHolder(EditableViewHolder holder, int position, int type) {
        View itemView = holder.contentView;
        holder.setSelectable(true);
        if (model != null) {
            Object item = model.getItem(position);
            if (item != null) {
                WeiyunDataManager manager = WeiyunDataManager.getInstance();
                if (itemView != null) {
                    // The recycled view is unregistered from the data manager before rebinding, so
                    // it stops tracking its previous upload and is registered again below under
                    // the new fileId.
                    if (itemView instanceof WeiyunUploadItemView) manager.releaseUploadView((WeiyunUploadItemView)itemView);
                    FileItemView viewItem = null;
                    if (itemView instanceof WeiyunUploadItemView) {
                        FileUploadInfo info = (FileUploadInfo)item;
                        viewItem = ((WeiyunUploadItemView)itemView);
                        ((WeiyunUploadItemView)viewItem).setTask(info);
                        ((WeiyunUploadItemView)viewItem).refreshViews();
                        ((WeiyunUploadItemView)viewItem).setSelected(false);
                        //添加WeiyunUploadItemView
                        manager.addUploadView(info.fileId, (WeiyunUploadItemView)viewItem);
                    } else if (itemView instanceof OfflineTaskView) {
                        OfflineFileInfo info = (OfflineFileInfo)item;
                        viewItem = ((OfflineTaskView)itemView);
                        ((OfflineTaskView)viewItem).setData(info);
                        ((OfflineTaskView)viewItem).refreshView();
                        ((OfflineTaskView)viewItem).setSelected(false);
                    } else if  (itemView instanceof FileItemBase) {
                        // Remote files are shown as FSFileInfo; onItemClick maps the view's data
                        // back to a model entry through its extra field.
                        FSFileInfo info = FileListUtils2.toFSFileInfo((FileInfo)item);
                        viewItem = ((FileItemBase)itemView);
                        ((FileItemBase)viewItem).setData(info);
                        ((FileItemBase)viewItem).setSelected(false);
                        ((FileItemBase)viewItem).invalidate();
                    }
                    if (viewItem != null) {
                        if (browser.isEditMode()) viewItem.setExpandedMode();
                        else viewItem.setCollapsedMode();
                    }
                }
            }
        }
        super.onBindViewHolder(holder, position, type);
    }

    public void refreshData() {
        if (model != null) model.loadNextPage(true, (byte) 0);
    }

    @Override
    public void onModeChanged(int mode) {
        if (mode == 1) browser.enterEditMode();
        else {
            browser.exitEditMode();
            // Only the local set is cleared here; the browser's own selection is left to the
            // browser.
            selectedItems.clear();
        }
    }

    @Override
    public void onItemCheckChanged(View view, int position, boolean isSelect) {
        // getItemCount returns 0 without a model, so this range check also guards the model access
        // below.
        int count = getItemCount();
        if (position >= 0 && position < count) {
            Object item = model.getItem(position);
            if (item != null) {
                FSFileInfo info = null;
                if (item instanceof FileUploadInfo) {
                    info = FileListUtils2.toFSFileInfo((FileUploadInfo)item);
                } else if (item instanceof OfflineFileInfo) {
                    info = FileListUtils2.toFSFileInfo((OfflineFileInfo)item);
                } else if (item instanceof FileInfo) {
                    info = FileListUtils2.toFSFileInfo((FileInfo)item);
                }
                if (isSelect) selectedItems.add(item);
                else selectedItems.remove(item);
                // An item of none of the three classes leaves info null, and that null is still
                // passed to the browser while the item is added to or removed from the set.
                browser.setFileSelected(info, isSelect);
            }
        }
    }

    @Override
    public boolean canSelectItem(int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        if (model != null) return model.getTotalCount();
        return 0;
    }

    @Override
    public void onUploadItemChanged(FileUploadInfo item) {
        if (model != null) model.removeUploadItem(item);
    }

    @Override
    public void onOfflineItemChanged(OfflineFileInfo item) {
        if (model != null) model.deleteOfflineItem(item);
    }

    @Override
    public void onItemClick(View view, int position, EditableViewHolder holder) {
        View v = null;
        if (holder != null) v = holder.contentView;
        if (v == null || browser.isTransferring() || touchGuard.isLocked()) return;
        // ignore clicks within 500 ms of the previous one
        if (!(lastClickTime <= 0 || System.currentTimeMillis() - lastClickTime >= 500)) return;
        lastClickTime = System.currentTimeMillis();
        //如果点击的是FileItemBase，直接查看
        if (v instanceof FileItemBase) {
            FSFileInfo info = ((FileItemBase)v).getData();
            if (info != null) {
                // The extra field is cast to String and used as the file id; the file is handed on
                // only if the model finds it with a non-empty id.
                FileInfo file = model.findFileById((String)info.extra);
                if (file != null && !TextUtils.isEmpty(file.fileId)) {
                    WeiyunDataManager.getInstance().handleFileInfo(file ,true, true, true, true);
                }
            }
        }  else if (v instanceof OfflineTaskView) {
            // Clicking an offline task removes it from the model; clicks on upload views do
            // nothing here.
            model.deleteOfflineItem(((OfflineTaskView)v).getData());
        }
    }

    public void onItemLongClick(View view, int position, EditableViewHolder holder) {
    }

    @Override
    public void onReady() {
        // Each selected remote file goes to the data manager with a different flag set from the
        // one a click uses; upload and offline entries are skipped.
        if (selectedItems.size() > 0) {
            Iterator<Object> it = selectedItems.iterator();
            while (it.hasNext()) {
                Object t = it.next();
                if (t != null && t instanceof FileInfo) {
                    WeiyunDataManager.getInstance().handleFileInfo((FileInfo)t, false, false, true, false);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A page load with state 3 is requested only when the list already holds items.
        if (model != null && model.getTotalCount() > 0 && model != null) model.loadNextPage(false, (byte)3);
    }
}
