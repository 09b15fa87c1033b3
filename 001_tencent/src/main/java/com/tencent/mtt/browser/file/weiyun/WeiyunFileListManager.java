/*
 * Presents one flat list built from three sources in a fixed order: queued uploads, then offline
 * tasks, then cached cloud files; getItem, getTotalCount and removeItems all map positions across
 * that order. The constructor fills the lists at once from local data, and starts a network
 * refresh when the type's cache flag is unset or no files were cached. Two callbacks from the data
 * and offline managers refill the lists and share the loading flag that gates loadNextPage.
 * Listener calls go through a main-looper Handler, and release must be called to remove callbacks
 * and pending messages.
 */
package com.tencent.mtt.browser.file.weiyun;

import MTT.FileInfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.FileBrowserController;
import com.tencent.mtt.browser.file.FilePageParam;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineFileInfo;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class WeiyunFileListManager implements Handler.Callback {
    private static final int MSG_UPDATE = 1;
    private static final int MSG_SHOW_LOADING = 2;
    private static final int MSG_UPLOAD_COUNT = 3;
    private static final int MSG_END_LOADING = 4;

    /**
     * Replaced by the page extras' type_id when extras exist; it picks the category in every
     * manager call and forms the typeId_ flag and preference key.
     */
    public String typeId = "other";

    /**
     * The lists are final and changed in place, so references handed out keep seeing updates;
     * uploads, offline and files in that order define the flat positions.
     */
    public final ArrayList<FileUploadInfo> uploadItems = new ArrayList<FileUploadInfo>();

    public final ArrayList<OfflineFileInfo> offlineItems = new ArrayList<OfflineFileInfo>();

    public final ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();

    FileBrowserController fileBrowser = null;

    FilePageParam pageParam;

    Listener listener = null;

    int pageSize = 0;

    Handler handler;

    boolean hasMore = true;

    boolean hasMoreOffline = true;

    /**
     * Set by loadNextPage and cleared by whichever of the two callbacks answers first, since both
     * clear it.
     */
    boolean loading = false;

    public static interface Listener {
        public void onDataSetChanged();

        public void onItemChanged(int index);

        public void onLoadStart();

        public void onLoadEnd();
    }

    public WeiyunFileListManager(FileBrowserController fileBrowser, FilePageParam pageParam,
            Listener model) {
        this(fileBrowser, pageParam, 50, model);
    }

    /**
     * Lists are loaded before hasMore is computed because both flags compare current sizes with
     * the managers' totals; for example, 50 cached files of 130 gives hasMore true.
     */
    public WeiyunFileListManager(FileBrowserController fileBrowser, FilePageParam pageParam,
            int pageSize, Listener listener) {
        this.fileBrowser = fileBrowser;
        this.pageParam = pageParam;
        this.listener = listener;
        this.pageSize = pageSize;

        handler = new Handler(Looper.getMainLooper(), this);

        if (this.pageParam != null && this.pageParam.extras != null) {
            typeId = this.pageParam.extras.getString("type_id");
        }

        loadUploadItems();
        loadFileInfos(0);

        offlineItems.addAll(OfflineTaskManager.instance.getTasks(typeId));

        hasMore = fileInfos.size() < WeiyunDataManager.getInstance().getTotalCount(typeId);
        hasMoreOffline = (offlineItems.size() < OfflineTaskManager.instance.getCount(typeId));
        // A stale or empty cache starts a refresh with trigger 2, which skips reloadAll; otherwise
        // the cached data is shown through onLoadFinished(0).
        if (isCacheStale()) {
            loadNextPage(true, (byte) 2);
        } else {
            if(fileInfos.size() > 0) {
                onLoadFinished(0);
            } else {
                loadNextPage(true, (byte) 2);
            }
        }
    }

    /**
     * This class sets the flag only in onPageLoaded, so a type counts as stale here until one of
     * its pages has loaded.
     */
    public boolean isCacheStale() {
        return !WeiyunDataManager.hasFlag("typeId_"
                + typeId);
    }

    /**
     * Requests the next page from both sources at once, from offset 0 on refresh or from each
     * list's current size otherwise; results come back through weiyunCallback and offlineCallback.
     * While a load is running it requests nothing and returns false. Trigger 1, sent by
     * MSG_UPLOAD_COUNT, also calls reloadAll.
     */
    public boolean loadNextPage(boolean refresh, byte trigger) {
        if (!loading) {
            loading = true;
            int start = 0;
            if (!refresh) {
                start = fileInfos.size();
            }
            WeiyunDataManager.getInstance().requestFiles(
                    typeId, start, pageSize, weiyunCallback);
            OfflineTaskManager.instance
                    .loadTasks(typeId, refresh ? 0 : offlineItems.size(),
                            pageSize, offlineCallback);
            if (trigger == 1) {
                WeiyunDataManager.reloadAll();
            }
            return true;
        }
        return false;
    }

    /**
     * The managers and the handler keep references to this object's callbacks, so without this
     * call later responses and delayed messages would still reach the listener.
     */
    public void release() {
        WeiyunDataManager dataMgr = WeiyunDataManager.getInstance();
        // 去掉回调
        dataMgr.removeCallback(weiyunCallback);
        // 去掉缓存项
        for (FileUploadInfo item : uploadItems) {
            dataMgr.removeFileCache(item.fileId);
        }
        // 去掉离线请求回调
        OfflineTaskManager.instance.removeRequest(typeId);
        OfflineTaskManager.instance.clearCallbacks();
        // 清除消息
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE);
            handler.removeMessages(MSG_SHOW_LOADING);
            handler.removeMessages(MSG_UPLOAD_COUNT);
            handler.removeMessages(MSG_END_LOADING);
        }
    }

    /**
     * Does nothing while a load is running. The task goes to addDownloadTask, then the runnable,
     * run at once on the calling thread, reloads offlineItems from the manager and notifies the
     * listener.
     */
    public void deleteOfflineItem(final OfflineFileInfo info) {
        if (!loading) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    offlineItems.clear();
                    offlineItems.addAll(OfflineTaskManager.instance
                            .getTasks(typeId));
                    listener.onDataSetChanged();
                }
            };
            OfflineTaskManager.instance.addDownloadTask(info);
            run.run();
        }
    }

    /**
     * Uploads in state 1 or 3 are cancelled and any other state is removed, each branch recording
     * its own statistic id.
     */
    public void removeUploadItem(FileUploadInfo uploadInfo) {
        if (uploadInfo != null) {
            WeiyunDataManager dataMgr = WeiyunDataManager.getInstance();
            if (uploadInfo.uploadState == 1
                    || uploadInfo.uploadState == 3) {
                StatCollector.getInstance().collect(452);
                dataMgr.cancelUploadItem(uploadInfo);
            } else {
                StatCollector.getInstance().collect(453);
                dataMgr.removeUploadItem(uploadInfo);
            }
        }
    }

    /**
     * Takes flat positions and sorts the caller's array in place before walking it from the
     * largest down. Because uploads come first and offline tasks next, those regions' sizes are
     * still unchanged when a later position is translated. Example with 2 uploads, 3 offline tasks
     * and 10 files: position 6 becomes 6 - 2 = 4, then 4 - 3 = 1, removing fileInfos[1]. Negative
     * and out-of-range positions are skipped, and FLAG_DIRTY is cleared at the end.
     */
    public void removeItems(int[] idxs) {
        Arrays.sort(idxs);
        ArrayList<FileInfo> delInfos = new ArrayList<FileInfo>();
        ArrayList<FileUploadInfo> delUploads = new ArrayList<FileUploadInfo>();
        ArrayList<OfflineFileInfo> delOfflines = new ArrayList<OfflineFileInfo>();
        // 从后往前删，保证前面的下标不变
        for (int i = idxs.length - 1; i >= 0; i--) {
            int idx = idxs[i];
            if (idx >= 0) {
                // The listener gets the flat position before the item is removed.
                listener.onItemChanged(idx);
                if (idx < uploadItems.size()) {
                    delUploads.add(uploadItems.get(idx));
                    uploadItems.remove(idx);
                } else {
                    idx -= uploadItems.size();
                    if (idx < offlineItems.size()) {
                        delOfflines.add(offlineItems.get(idx));
                        offlineItems.remove(idx);
                    } else {
                        idx -= offlineItems.size();
                        if (idx < fileInfos.size()) {
                            delInfos.add(fileInfos.get(idx));
                            fileInfos.remove(idx);
                        }
                    }
                }
            }
        }

        // The listener is notified before the managers delete anything.
        listener.onDataSetChanged();

        if (delUploads.size() > 0) {
            for (FileUploadInfo item : delUploads) {
                WeiyunDataManager.getInstance().deleteUploadItem(item);
            }
        }

        if (delInfos.size() > 0) {
            WeiyunDataManager.getInstance().deleteFiles(delInfos);
        }

        if (delOfflines.size() > 0) {
            OfflineTaskManager.instance.addTasks(delOfflines);
        }
        WeiyunDataManager.setFlag(WeiyunDataManager.FLAG_DIRTY, false);
    }

    /**
     * Same region mapping as removeItems; a position past all three lists returns null.
     */
    public Object getItem(int position) {
        if (position < uploadItems.size()) {
            return uploadItems.get(position);
        } else {
            position -= uploadItems.size();
            if (position < offlineItems.size()) {
                return offlineItems.get(position);
            } else {
                position -= offlineItems.size();
                if (position < fileInfos.size()) {
                    return fileInfos.get(position);
                } else {
                    return null;
                }
            }
        }
    }

    public int getTotalCount() {
        return fileInfos.size() + uploadItems.size() + offlineItems.size();
    }

    /**
     * Linear search with StringUtils.isStringEqual, returning the first match or null.
     */
    public FileInfo findFileById(String fileId) {
        for (FileInfo info : fileInfos) {
            if (StringUtils.isStringEqual(info.fileId, fileId)) {
                return info;
            }
        }
        return null;
    }

    WeiyunDataManager.WeiyunDataCallback weiyunCallback = new WeiyunDataManager.WeiyunDataCallback() {
        @Override
        public void onLoadFailed(int errorCode) {
            // Any failure ends the loading indicator after 300 ms, and error code 20 also marks
            // the cloud list as fully loaded.
            loading = false;
            scheduleMessage(MSG_END_LOADING, 300);
            if (errorCode == 20) {
                hasMore = false;
            }
        }

        @Override
        public void onPageLoaded(int start) {
            WeiyunDataManager dataMgr = WeiyunDataManager.getInstance();
            loading = false;
            int loaded = loadFileInfos(start);
            int total = dataMgr.getTotalCount(typeId);
            hasMore = fileInfos.size() < total
                    && loaded >= pageSize;
            WeiyunDataManager.setFlag(
                    "typeId_" + typeId, true);
            onLoadFinished(start);
        }

        @Override
        public void onUploadsChanged(boolean queued) {
            if (queued) {
                uploadItems.clear();
                WeiyunDataManager dataMgr = WeiyunDataManager.getInstance();
                ArrayList<FileUploadInfo> list = dataMgr.getUploadItems(typeId);
                if (list != null) {
                    uploadItems.addAll(list);
                }
                if (handler != null) {
                    if (!handler.hasMessages(MSG_UPLOAD_COUNT)) {
                        handler.sendEmptyMessageDelayed(MSG_UPLOAD_COUNT, 1000);
                    } else {
                        int progress = list != null ? list.size() : 0;
                        if (progress <= 0) {
                            handler.sendEmptyMessageDelayed(MSG_UPLOAD_COUNT,
                                    1000);
                        }
                    }
                }
            }
        }
    };

    /**
     * Reads a page from the local store and splices it in at start: start 0 replaces the whole
     * list, any other start drops everything from start on before appending. Example: 120 held,
     * start 50, 50 read back leaves 100. Returns the number read, which onPageLoaded compares with
     * pageSize.
     */
    int loadFileInfos(int start) {
        WeiyunDataManager dataMgr = WeiyunDataManager.getInstance();
        LinkedList<FileInfo> datas = dataMgr.loadFiles(typeId, start,
                pageSize);
        if (start == 0) {
            fileInfos.clear();
        } else {
            while (fileInfos.size() > start) {
                fileInfos.remove(start);
            }
        }
        fileInfos.addAll(datas);
        return datas.size();
    }

    void loadUploadItems() {
        uploadItems.clear();
        // 上传中的任务
        WeiyunDataManager dataMgr = WeiyunDataManager.getInstance();
        ArrayList<FileUploadInfo> list = dataMgr.getUploadItems(typeId);
        if (list != null) {
            uploadItems.addAll(list);
        }
    }

    OfflineTaskManager.OfflineListCallback offlineCallback = new OfflineTaskManager.OfflineListCallback() {
        // Offset 0 or below replaces the list, and a larger offset keeps only the first offset
        // items before appending, so a page loaded again is not duplicated. hasMoreOffline ends on
        // a short page or once the held count reaches the manager's count. All offline callbacks
        // are cleared afterwards, so each request delivers one result here.
        @Override
        public void onTasksLoaded(String category, int offset,
                List<OfflineFileInfo> datas) {
            loading = false;
            if (offset <= 0) {
                offlineItems.clear();
            } else if (offlineItems.size() > offset) {
                List<OfflineFileInfo> cached = new ArrayList<OfflineFileInfo>(offlineItems.subList(0, offset));
                offlineItems.clear();
                offlineItems.addAll(cached);
            }
            offlineItems.addAll(datas);
            hasMoreOffline = !(datas.size() < pageSize || offlineItems.size() >= OfflineTaskManager.instance.getCount(category));
            onLoadFinished(offset);
            OfflineTaskManager.instance.clearCallbacks();
        }
    };

    /**
     * Removing before sending merges repeated calls into one delivery timed from the last call;
     * two onLoadFinished calls 20 ms apart give a single MSG_UPDATE.
     */
    void scheduleMessage(int what, int delay) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /**
     * Every finish posts MSG_UPDATE after 50 ms; a first-page finish also posts MSG_SHOW_LOADING
     * after 300 ms, which calls onLoadStart.
     */
    void onLoadFinished(int start) {
        scheduleMessage(MSG_UPDATE, 50);
        if (start == 0) {
            scheduleMessage(MSG_SHOW_LOADING, 300);
            // 记录本次加载的时间
            BrowserEngine.getInstance().getSettingPreferences().setWeiyunRefreshTime("typeId_" + typeId,
                    Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * More can be loaded while either source still has more.
     */
    public boolean hasMoreItems() {
        return hasMore || hasMoreOffline;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
        case MSG_UPDATE:
            listener.onDataSetChanged();
            break;
        case MSG_SHOW_LOADING:
            listener.onLoadStart();
            break;
        case MSG_UPLOAD_COUNT: {
            loadNextPage(true, (byte) 1);
            break;
        }
        case MSG_END_LOADING:{
            listener.onLoadEnd();
            break;
        }
        default:
            processed = false;
        }
        return processed;
    }

}
