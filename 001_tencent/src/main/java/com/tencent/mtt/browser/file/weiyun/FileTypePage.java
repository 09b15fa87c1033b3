/*
 * Drives the cloud file-type page. refresh either rebuilds the list from the data manager's cached
 * types (mode 2), or starts a disk scan when needed and asks the manager to load types, which it
 * reports back through onLoadSuccess or onLoadFailed. Updates reach the screen through a
 * main-looper Handler: message 1 redraws the list after 100 ms and message 0 finishes the loading
 * status after 300 ms. Pending copies are mostly removed before reposting, so bursts collapse into
 * one. Clicking a type opens its cloud item page, after any running sync has finished.
 */
package com.tencent.mtt.browser.file.weiyun;

import MTT.FileTypeInfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.FileBrowserController;
import com.tencent.mtt.browser.file.FileListPage;
import com.tencent.mtt.browser.file.FilePageParam;
import com.tencent.mtt.browser.file.FilePageParams;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskManager;
import com.tencent.mtt.x86.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Lists file types from WeiyunDataManager, with five built-in entries until real types arrive.
 * Item clicks stay disabled until markReady has counted two readiness steps.
 */
public class FileTypePage extends FileListPage<FileTypePage.FileTypeEntry> implements Handler.Callback, WeiyunDataManager.DataListener, WeiyunDataManager.ScanListener {
    /**
     * Bound to the main looper with this page as callback, so list redraws and status changes
     * posted from manager or offline-task callbacks run on the UI thread.
     */
    Handler handler;
    /**
     * Set when a load starts in refresh and cleared by onLoadSuccess or onLoadFailed; while it is
     * set, further refreshes in modes other than 2 are ignored.
     */
    private boolean isLoading;
    /**
     * True while items holds the built-in entries; onBindViewHolder shows no badges in that state.
     */
    private boolean isShowingDefaults;
    /**
     * The two-step readiness gate read by onItemClick: markReady first sets partiallyReady, then
     * clickEnabled.
     */
    private boolean clickEnabled;
    private boolean partiallyReady;
    private WeiyunDataManager manager;

    public class FileTypeEntry {

        public String title;

        public String fileType = null;
        public int fileCount = 0;
        public int flag = 0;
        public String extra = null;

        /**
         * Copies the server type id, name, total count, show type and icon URL.
         */
        public FileTypeEntry(FileTypeInfo fileTypeInfo) {
            this.fileType = fileTypeInfo.typeId;
            this.title = fileTypeInfo.typeName;
            this.fileCount = fileTypeInfo.total;
            this.flag = fileTypeInfo.showType;
            this.extra = fileTypeInfo.iconUrl;
        }

        /**
         * Used for the built-in entries, which keep fileCount 0 and no flag or extra.
         */
        protected FileTypeEntry(String title, String fileType) {
            this.title = title;
            this.fileType = fileType;
        }
    }

    public FileTypePage(FileBrowserController fileBrowserController, FilePageParam filePageParam, com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView recyclerView) {
        super(fileBrowserController, filePageParam, recyclerView);
        this.isLoading = false;
        this.isShowingDefaults = true;
        this.clickEnabled = false;
        this.partiallyReady = false;
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.manager = WeiyunDataManager.getInstance();
        // Only the data listener is registered here; onLoad adds the scan listener when a scan is
        // needed.
        this.manager.addListener((WeiyunDataManager.DataListener) this);
    }

    @Override
    public void onLoad() {
        // Without a pending scan the load counts as one readiness step; otherwise readiness waits
        // for later steps such as onScanStarted.
        if (!this.manager.needsScan()) {
            markReady();
        } else {
            this.manager.addListener((WeiyunDataManager.ScanListener) this);
            this.manager.startScan();
        }
    }

    private void requestFileTypes(boolean showingDefaults) {
        this.manager.loadFileTypes(showingDefaults);
        // Offline task changes redraw the list through message 1; removing the pending one first
        // means a burst of changes within 100 ms yields a single redraw.
        OfflineTaskManager.instance.setListener(new OfflineTaskManager.OfflineChangeListener() {
            @Override
            public void onChanged() {
                if (FileTypePage.this.handler != null) {
                    FileTypePage.this.handler.removeMessages(1);
                    FileTypePage.this.handler.sendEmptyMessageDelayed(1, 100L);
                }
            }
        });
    }

    @Override
    public void refresh(byte mode) {
        // Mode 2 rebuilds items from the manager's cached types and starts a request only when the
        // cache is stale; every other mode, such as 1 or 4, starts a scan-and-load cycle.
        if (mode == 2) {
            LinkedList<FileTypeInfo> fileTypes = this.manager.getFileTypes();
            this.isShowingDefaults = fileTypes == null || fileTypes.isEmpty();
            this.items.clear();
            if (this.isShowingDefaults) {
                addDefaultFileTypes();
            } else {
                Iterator<FileTypeInfo> it = fileTypes.iterator();
                while (it.hasNext()) {
                    this.items.add(new FileTypeEntry(it.next()));
                }
                // Only real types count as a readiness step here; with defaults the step is
                // counted later by onLoadSuccess.
                markReady();
            }
            if (needsRefresh()) {
                requestFileTypes(this.isShowingDefaults);
            }
            notifyDataChanged();
        } else if (!this.isLoading) {
            this.isLoading = true;
            if (!this.manager.needsScan()) {
                markReady();
            } else {
                this.clickEnabled = false;
                // With real types already listed, one markReady after the scan enables clicks;
                // with defaults shown, two are needed. Example: defaults shown and a scan needed
                // leave partiallyReady false, onScanStarted in scan mode 2 sets it, and a later
                // onPageSwitched enables clicks.
                this.partiallyReady = this.isShowingDefaults ? false : true;
                this.manager.startScan();
            }
            // Passes false here, whereas mode 2 passes whether defaults are showing.
            requestFileTypes(false);
            if (mode == 1) {
                WeiyunDataManager.onRefreshRequested();
            }
        }
    }

    public void addDefaultFileTypes() {
        // The order of these adds is the on-screen order of the built-in list: doc, video, audio,
        // zip, package.
        this.items.add(new FileTypeEntry(SkinStrings.getString(R.string.file_folder_title_doc), SkinStrings.getString(R.string.file_type_doc)));
        this.items.add(new FileTypeEntry(SkinStrings.getString(R.string.file_folder_title_video), SkinStrings.getString(R.string.file_type_video)));
        this.items.add(new FileTypeEntry(SkinStrings.getString(R.string.file_folder_title_audio), SkinStrings.getString(R.string.file_type_audio)));
        this.items.add(new FileTypeEntry(SkinStrings.getString(R.string.file_folder_title_zip), SkinStrings.getString(R.string.file_type_zip)));
        this.items.add(new FileTypeEntry(SkinStrings.getString(R.string.file_folder_title_package), SkinStrings.getString(R.string.file_type_package)));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        FileTypeItemView fileTypeItemView = new FileTypeItemView(viewGroup.getContext());
        fileTypeItemView.setSelectMode(false);
        fileTypeItemView.init();
        com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder viewHolder = new com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder();
        viewHolder.itemView = fileTypeItemView;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder viewHolder, int position, int viewType) {
        if (position >= 0 && position < this.items.size()) {
            FileTypeEntry fileTypeEntry = this.items.get(position);
            View view = viewHolder.itemView;
            if (view != null && (view instanceof FileTypeItemView)) {
                FileTypeItemView fileTypeItemView = (FileTypeItemView) view;
                fileTypeItemView.setThumbHidden(true);
                fileTypeItemView.setData(fileTypeEntry);
                // Badges are skipped for defaults; for real types the count is that type's offline
                // tasks plus the manager's new-file count, so 2 tasks and 3 new files show 5, and
                // a total of 0 hides the badge.
                if (!this.isShowingDefaults) {
                    int newFileCount = this.manager.getNewFileCount(fileTypeEntry.fileType);
                    fileTypeItemView.setBadgeCount(OfflineTaskManager.instance.getCount(fileTypeEntry.fileType) + newFileCount);
                }
            }
        }
        // Runs even for an out-of-range position, so the base class still gets the holder.
        super.onBindViewHolder(viewHolder, position, viewType);
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    public boolean isReadOnly() {
        return true;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemCheckChanged(View view, int position, boolean isSelected) {
    }

    private void reportClick(FileTypeEntry fileTypeEntry) {
        // Stats are matched by title against the five built-in titles, so a server type with any
        // other name records nothing.
        if (!TextUtils.isEmpty(fileTypeEntry.title)) {
            if (fileTypeEntry.title.equals(SkinStrings.getString(R.string.file_folder_title_doc))) {
                StatCollector.getInstance().collect(443);
            }
            if (fileTypeEntry.title.equals(SkinStrings.getString(R.string.file_folder_title_video))) {
                StatCollector.getInstance().collect(444);
            }
            if (fileTypeEntry.title.equals(SkinStrings.getString(R.string.file_folder_title_audio))) {
                StatCollector.getInstance().collect(445);
            }
            if (fileTypeEntry.title.equals(SkinStrings.getString(R.string.file_folder_title_zip))) {
                StatCollector.getInstance().collect(446);
            }
            if (fileTypeEntry.title.equals(SkinStrings.getString(R.string.file_folder_title_package))) {
                StatCollector.getInstance().collect(447);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder viewHolder) {
        View itemView = null;
        if (viewHolder != null) {
            itemView = viewHolder.itemView;
        }
        // Clicks do nothing until clickEnabled is set, or while the browser is transferring or in
        // edit mode.
        if (itemView != null && this.clickEnabled && (itemView instanceof FileTypeItemView)) {
            if (this.browser.isTransferring() || this.browser.isEditMode()) {
                return;
            }
            FileTypeEntry fileTypeEntry = ((FileTypeItemView) itemView).getData();
            reportClick(fileTypeEntry);
            WeiyunDataManager fileManager = WeiyunDataManager.getInstance();
            final FilePageParam targetParam = FilePageParams.createCloudItemParam(fileTypeEntry);
            targetParam.editable = false;
            // When no sync is running the page opens at once with preload on; during a sync it
            // opens after the sync finishes, with preload off.
            if (!fileManager.isSyncing()) {
                targetParam.enablePreload = true;
                this.browser.pushPageParam(targetParam);
                return;
            }
            fileManager.runAfterSync(new WeiyunDataManager.SyncCallback() {
                @Override
                public void onSyncFinished() {
                    targetParam.enablePreload = false;
                    FileTypePage.this.browser.pushPageParam(targetParam);
                }
            }, false);
        }
    }

    public void onItemButtonClick(View view, int position, com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder viewHolder) {
    }

    @Override
    public void onLoadSuccess(int count) {
        this.isLoading = false;
        // If another view is showing, the list is left alone and only the loading status is
        // finished, after 300 ms.
        if (!this.browser.isCurrentView(this.recyclerView)) {
            if (this.handler != null) {
                this.handler.removeMessages(0);
                this.handler.sendEmptyMessageDelayed(0, 300L);
                return;
            }
            return;
        }
        LinkedList<FileTypeInfo> fileTypes = this.manager.getFileTypes();
        // An empty or missing result keeps the current items, including the defaults.
        if (fileTypes != null && !fileTypes.isEmpty()) {
            this.items.clear();
            Iterator<FileTypeInfo> it = fileTypes.iterator();
            while (it.hasNext()) {
                this.items.add(new FileTypeEntry(it.next()));
            }
            // Only the first switch from defaults to real types counts as a readiness step.
            if (this.isShowingDefaults) {
                this.isShowingDefaults = false;
                markReady();
            }
        }
        if (this.handler != null) {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 100L);
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 300L);
        }
        // Stores the refresh time under the same "title_" + pageType key that needsRefresh checks,
        // then sets the file-type flag.
        BrowserEngine.getInstance().getSettingPreferences().setWeiyunRefreshTime("title_" + this.pageParam.pageType, Calendar.getInstance().getTimeInMillis());
        WeiyunDataManager.setFlag(WeiyunDataManager.FILE_TYPE_KEY, true);
    }

    @Override
    public void onLoadFailed(int errorCode) {
        this.isLoading = false;
        if (this.handler != null) {
            // Items stay as they are; only the loading status is finished.
            this.handler.sendEmptyMessageDelayed(0, 300L);
        }
    }

    public void onRefresh(boolean z) {
        if (!z) {
            // When z is false the current cache is treated as a successful load. That also clears
            // isLoading, so the refresh((byte) 4) that follows is not skipped; mode 4 takes the
            // scan-and-load branch.
            onLoadSuccess(0);
        }
        refresh((byte) 4);
    }

    @Override
    public void onDestroy() {
        // Unregisters what the constructor, onLoad and requestFileTypes registered and drops
        // pending messages 0 and 1.
        this.manager.removeListener((WeiyunDataManager.DataListener) this);
        this.manager.removeListener((WeiyunDataManager.ScanListener) this);
        OfflineTaskManager.instance.detachListener();
        if (this.handler != null) {
            this.handler.removeMessages(0);
            this.handler.removeMessages(1);
        }
    }

    public boolean needsRefresh() {
        // The cache counts as stale when the manager does not report the "title_" + pageType key
        // as recently updated.
        return !WeiyunDataManager.isRecentlyUpdated("title_" + this.pageParam.pageType);
    }

    public void onActiveChanged(boolean z) {
    }

    @Override
    public void onEditModeChanged(boolean editable) {
        // Entering edit mode refreshes the page buttons; leaving it counts as a readiness step.
        if (editable) {
            this.browser.refreshPageButtons(false);
        } else {
            markReady();
        }
    }

    @Override
    public void onPageSwitched(boolean switchedIn, int index) {
        // Switching into the page counts as a readiness step; switching out does nothing.
        if (switchedIn) {
            markReady();
        }
    }

    @Override
    public void onScanStarted(int mode) {
        Toast2.show(SkinStrings.getString(R.string.file_sdcard_scan_start), 0);
        // Shows a toast on every scan start; only in scan mode 2 does the start count as a
        // readiness step.
        if (BrowserEngine.getInstance().getPublicSettings().getScanMode() == 2) {
            markReady();
        }
    }

    // Clicks are enabled only on the second call.
    public void markReady() {
        // partiallyReady may already be true from refresh, in which case a single call
        // enables clicks.
        if (!this.partiallyReady) {
            this.partiallyReady = true;
        } else {
            this.clickEnabled = true;
        }
    }

    // Message 0 completes the refresh, message 1 updates the list.
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                onLoadStatusChanged((byte) 2);
                return true;
            case 1:
                notifyDataChanged();
                return true;
            default:
                return false;
        }
    }
}
