package com.tencent.mtt.browser.download;

import android.content.ContentValues;
import android.content.Context;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.http.Apn;
import com.tencent.common.http.MttResponse;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mtt.base.net.HttpRequester;
import com.tencent.mtt.base.net.MttRequest;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A persistent download: one row of the provider's download table. Setters that take a
 * persist flag write the row back through DownloadProviderHelper when it is true.
 */
public class DownloadTask extends Task {
    /** Lock objects by task id, held while a task's row is being changed. */
    public static Map<Integer, Object> taskLocks = new ConcurrentHashMap<Integer, Object>();

    protected Context mContext;
    protected String mUrl;
    protected String mFileName;
    protected String mFileFolderPath;
    protected long mTotalSize = 0;
    protected long mDownloadedSize = 0;
    protected boolean mSupportResume = true;
    protected long mCreateDate = 0;
    protected long mDoneDate = 0;
    protected String mReferer = "";
    protected int mFlag = 0;
    protected long mCostTime = 0;
    protected String mETag;
    protected int mThreadNum = 0;
    protected String mAnnotation;
    protected String mAnnotationExt;
    protected String mPackageName;
    protected long mExtend2 = 0;
    protected String mOriginalUrl;
    protected String mPostData;
    protected String mVersionName;
    public String mExtend7;
    protected String mExtend8;
    protected long mExtFlag = 0;

    /** The queued operation of the row's download_operations column: (type, argument); type 0 = none. */
    public LongPair operation = new LongPair(0, 0);
    protected volatile boolean mDownloading = false;

    /** A task the download engine is running, found by its id. */
    public static class TaskEntry {
        private final DownloadTask mTask;

        public TaskEntry(DownloadTask task) {
            this.mTask = task;
        }

        public boolean matches(int id) {
            return this.mTask.getTaskId() == id;
        }

        public DownloadTask getTask() {
            return this.mTask;
        }
    }

    /** Flag bits of the row's flag column. */
    public static final int FLAG_VIDEO_CACHE = 0x1;
    public static final int FLAG_HIDDEN = 0x20;
    public static final int FLAG_EXT_WITH_TOAST = 0x200;
    public static final int FLAG_POST = 0x20000;

    /** State bits kept in the row's ext_flag column. */
    public static final long EXT_WAITING_NETWORK = 0x1;
    public static final long EXT_NOTIFICATION_HIDDEN = 0x2;
    public static final long EXT_INSTALLED = 0x4;
    public static final long EXT_WIFI_ONLY = 0x8;
    public static final long EXT_NO_NOTIFY = 0x10;
    public static final long EXT_DIRECT = 0x20;

    /** Queued operations of the download_operations column. */
    public DownloadOperations mOperations = new DownloadOperations();
    public boolean mPersisted = false;
    public volatile boolean mDeleted = false;
    public boolean mPostProcessing = false;
    public int mFailedReason = -1;
    public int mPatchErrorCode = 0;
    public String mSourceUrl;
    public String mStatTag;
    public String mAppId;
    public int mAppVersion;

    protected String mIconUrl;
    protected boolean mShowStartToast = true;
    protected boolean mAutoOpen = true;
    protected long mStartTime = 0;
    protected int mHttpStatusCode = 0;
    protected int mRetryCount = 0;
    protected String mServerUrl;

    public DownloadTask(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    /** Without a folder the task goes to the default download folder. */
    public DownloadTask(Context context, String url, String folder) {
        this(context, url);
        this.mFileFolderPath = TextUtils.isEmpty(folder) ? AppUtils.getDefaultDownloadDir() : folder;
    }

    public DownloadTask(Context context, String url, String fileName, String folder) {
        this(context, url, folder);
        this.mFileName = fileName;
    }

    public DownloadTask(Context context, String url, String fileName, String folder, long totalSize, String referer) {
        this(context, url, fileName, folder);
        this.mTotalSize = totalSize;
        this.mReferer = referer;
    }

    /** A task of a row: persisted says whether the row exists already. */
    public DownloadTask(Context context, int id, String url, String fileName, String folder, long downloadedSize,
            long totalSize, boolean supportResume, String referer, int flag, boolean persisted) {
        this(context, url, fileName, folder, totalSize, referer);
        this.mTaskId = id;
        this.mDownloadedSize = downloadedSize;
        this.mSupportResume = supportResume;
        this.mFlag = flag;
        this.mPersisted = persisted;
    }

    public DownloadTask(Context context, int id, byte status, String url, String fileName, String folder,
            long downloadedSize, long totalSize, boolean supportResume, String referer, int flag, boolean persisted,
            long costTime, String packageName) {
        this(context, id, url, fileName, folder, downloadedSize, totalSize, supportResume, referer, flag, persisted);
        this.mStatus = status;
        this.mCostTime = costTime;
        this.mPackageName = packageName;
    }

    /** A copy of the task's row state, for work on another thread. */
    public DownloadTask(DownloadTask task) {
        this(task.mContext, task.mTaskId, task.mStatus, task.mUrl, task.mFileName, task.mFileFolderPath,
                task.mDownloadedSize, task.mTotalSize, task.mSupportResume, task.mReferer, task.mFlag,
                task.mPersisted, task.mCostTime, task.mPackageName);
        this.mCreateDate = task.mCreateDate;
        this.mDoneDate = task.mDoneDate;
        this.mStartTime = task.mStartTime;
        this.mAnnotation = task.mAnnotation;
        this.mAnnotationExt = task.mAnnotationExt;
        this.mExtFlag = task.mExtFlag;
        this.mPostData = task.mPostData;
        this.mOriginalUrl = task.mOriginalUrl;
        this.mErrorCode = task.mErrorCode;
        this.mHttpStatusCode = task.mHttpStatusCode;
        this.mSourceUrl = task.mSourceUrl;
        this.mStatTag = task.mStatTag;
    }

    public static boolean isExtTaskWithToast(int flag) {
        return (flag & FLAG_HIDDEN) != 0 && (flag & FLAG_EXT_WITH_TOAST) != 0;
    }

    public static boolean isExtTaskWithoutToast(int flag) {
        return (flag & FLAG_HIDDEN) != 0 && (flag & FLAG_EXT_WITH_TOAST) == 0;
    }

    public boolean hasFlag(int flag) {
        return (this.mFlag & flag) != 0;
    }

    private void setFlagBit(int bit, boolean on, boolean persist) {
        setFlag(on ? (this.mFlag | bit) : (this.mFlag & ~bit), persist);
    }

    /** Hidden tasks (flag 0x20) stay out of the download list. */
    public boolean isHidden() {
        return hasFlag(FLAG_HIDDEN);
    }

    public void setHidden(boolean hidden, boolean persist) {
        setFlagBit(FLAG_HIDDEN, hidden, persist);
    }

    public boolean isPostTask() {
        return hasFlag(FLAG_POST);
    }

    public void setPost(boolean post, boolean persist) {
        setFlagBit(FLAG_POST, post, persist);
    }

    public String getIconUrl() {
        return this.mIconUrl;
    }

    public void setIcon(android.graphics.Bitmap icon) {
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setShowStartToast(boolean show) {
        this.mShowStartToast = show;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.mAutoOpen = autoOpen;
    }

    public void setDownloadSource(int source) {
    }

    public void setSourceType(int sourceType) {
    }

    private boolean hasExt(long bit) {
        return (this.mExtFlag & bit) != 0;
    }

    private void setExt(long bit, boolean on, boolean persist) {
        setExtFlag(on ? (this.mExtFlag | bit) : (this.mExtFlag & ~bit), persist);
    }

    public void setNeedNotify(boolean needNotify, boolean persist) {
        setExt(EXT_NO_NOTIFY, !needNotify, persist);
    }

    public boolean isNotificationHidden() {
        return hasExt(EXT_NOTIFICATION_HIDDEN);
    }

    public void setNotificationHidden(boolean hidden, boolean persist) {
        setExt(EXT_NOTIFICATION_HIDDEN, hidden, persist);
    }

    public boolean isWaitingNetwork() {
        return hasExt(EXT_WAITING_NETWORK);
    }

    public void setWaitingNetwork(boolean waiting, boolean persist) {
        setExt(EXT_WAITING_NETWORK, waiting, persist);
    }

    public boolean isWifiOnly() {
        return hasExt(EXT_WIFI_ONLY);
    }

    public boolean isWaitingWifi() {
        return isWaitingNetwork() && isWifiOnly();
    }

    public void setDirect(boolean direct) {
        setExt(EXT_DIRECT, direct, false);
    }

    public void setInstalled(boolean installed, boolean persist) {
        setExt(EXT_INSTALLED, installed, persist);
    }

    public void setDownloaded(boolean downloaded) {
    }

    /** A task that is not written to the download list's rows for good: direct and unmanaged ones. */
    public boolean isTemporary() {
        return hasExt(EXT_DIRECT) || hasExt(EXT_NO_NOTIFY);
    }

    public boolean isSilent() {
        return isNotificationHidden() && isHidden();
    }

    /** A finished or failed task may be downloaded again under its row; a running one may not. */
    public boolean isReusable() {
        return this.mStatus != STATUS_STARTED && this.mStatus != STATUS_PROGRESS;
    }

    public boolean isRunning() {
        return this.mStatus == STATUS_STARTED || this.mStatus == STATUS_PROGRESS;
    }

    public boolean isCanceled() {
        return this.mCanceled;
    }

    public boolean shouldPromptOnComplete() {
        return this.mAutoOpen && this.mShowStartToast;
    }

    /** Moves a task paused by the user (11) back to the queue (0). */
    public void resumeFromUser() {
        setStatus((byte) 0);
    }

    /**
     * A task with a row writes the new status into it (the status alone, so that other columns
     * changed meanwhile stay), which wakes the download scheduler: the service starts, stops or
     * deletes the download as the status says.
     */
    @Override
    public void setStatus(byte status) {
        this.mStatus = status;
        if (this.mTaskId != -1) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("id", this.mTaskId);
            values.put("status", status);
            DownloadProviderHelper.updateValuesWithNotify(values, true);
        }
    }

    /** Sets the status without writing the row. */
    public void setStatusQuietly(byte status) {
        this.mStatus = status;
    }

    public void updateFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFileExt() {
        String name = this.mFileName;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public boolean isApk() {
        return "apk".equals(getFileExt());
    }

    public boolean isVideoTask() {
        return hasFlag(FLAG_VIDEO_CACHE);
    }

    public boolean isStreamVideoTask() {
        String ext = getFileExt();
        return "m3u8".equals(ext) || "ts".equals(ext);
    }

    /** Internal tasks (the app's own fetches) are never counted in the download stats. */
    public boolean isInternalTask() {
        return isTemporary() && isHidden();
    }

    public boolean isThunderTask() {
        return this.mUrl != null && this.mUrl.toLowerCase().startsWith("thunder://");
    }

    /** Market and patch tasks come from the app store plug-in, which is not in this program. */
    public boolean isMarketTask() {
        return false;
    }

    public boolean isPatchTask() {
        return false;
    }

    public boolean hasPatchInfo() {
        return false;
    }

    public void onPatchApplied() {
    }

    public boolean needsSecurityApp() {
        return false;
    }

    public String getInstallResult() {
        return hasExt(EXT_INSTALLED) ? "0" : "-1";
    }

    /** Percent done, 0 while the size is unknown. */
    public int getProgress() {
        return this.mTotalSize > 0 ? (int) (this.mDownloadedSize * 100 / this.mTotalSize) : 0;
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public int getFailedCode() {
        return this.mFailedReason;
    }

    public int getHttpStatusCode() {
        return this.mHttpStatusCode;
    }

    public int getRetryCount() {
        return this.mRetryCount;
    }

    public boolean isRetried() {
        return this.mRetryCount > 0;
    }

    public int getNetworkSwitchCount() {
        return 0;
    }

    public String getServerUrl() {
        return this.mServerUrl;
    }

    /** Bytes per second over the time the download ran. */
    public long getAverageSpeed() {
        return this.mCostTime <= 0 ? 0 : this.mDownloadedSize * 1000 / this.mCostTime;
    }

    public int getThreadCount() {
        return 1;
    }

    public boolean isSingleThread() {
        return true;
    }

    public long getFlow() {
        return this.mDownloadedSize;
    }

    public int getApn() {
        return Apn.getApnTypeS();
    }

    public String getStatInfo() {
        return this.mStatus + "," + this.mHttpStatusCode + "," + this.mErrorCode;
    }

    public String getStatDetail(boolean full) {
        return getStatInfo() + (full ? "," + this.mServerUrl : "");
    }

    /** Tells the observers of an event other than a status change (observer.onTaskExtEvent). */
    public void fireExtEvent() {
        java.util.ArrayList<com.tencent.mtt.base.task.TaskObserver> observers;
        synchronized (mObservers) {
            observers = new java.util.ArrayList<com.tencent.mtt.base.task.TaskObserver>(mObservers);
        }
        for (com.tencent.mtt.base.task.TaskObserver observer : observers) {
            observer.onTaskExtEvent(this);
        }
    }

    private void persist(boolean persist) {
        if (persist) {
            DownloadProviderHelper.updateTask(this);
        }
    }

    public int getTaskId() {
        return this.mTaskId;
    }

    public void setTaskId(int id) {
        this.mTaskId = id;
    }

    public String getTaskUrl() {
        return this.mUrl;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public void setFileName(String fileName, boolean persist) {
        this.mFileName = fileName;
        persist(persist);
    }

    public String getFileFolderPath() {
        return this.mFileFolderPath;
    }

    public void setFileFolderPath(String path, boolean persist) {
        this.mFileFolderPath = path;
        persist(persist);
    }

    public long getTotalSize() {
        return this.mTotalSize;
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    public long getDownloadedSize() {
        return this.mDownloadedSize;
    }

    public void setDownloadedSize(long size, boolean persist) {
        this.mDownloadedSize = size;
        persist(persist);
    }

    public boolean isSupportResume() {
        return this.mSupportResume;
    }

    public void setSupportResume(boolean supportResume) {
        this.mSupportResume = supportResume;
    }

    public long getCreateDate() {
        return this.mCreateDate;
    }

    public void setCreateDate(long date, boolean persist) {
        this.mCreateDate = date;
        persist(persist);
    }

    public long getEndTime() {
        return this.mDoneDate;
    }

    public void setEndTime(long date) {
        this.mDoneDate = date;
    }

    public String getReferer() {
        return this.mReferer;
    }

    public void setReferer(String referer) {
        this.mReferer = referer;
    }

    public int getFlag() {
        return this.mFlag;
    }

    public void setFlag(int flag, boolean persist) {
        this.mFlag = flag;
        persist(persist);
    }

    public long getCostTime() {
        return this.mCostTime;
    }

    public void setCostTime(long costTime) {
        this.mCostTime = costTime;
    }

    public String getETag() {
        return this.mETag;
    }

    public void setETag(String eTag, boolean persist) {
        this.mETag = eTag;
        persist(persist);
    }

    public int getThreadNum() {
        return this.mThreadNum;
    }

    public void setThreadNum(int threadNum, boolean persist) {
        this.mThreadNum = threadNum;
        persist(persist);
    }

    public String getAnnotation() {
        return this.mAnnotation;
    }

    public void setAnnotation(String annotation, boolean persist) {
        this.mAnnotation = annotation;
        persist(persist);
    }

    public String getAnnotationExt() {
        return this.mAnnotationExt;
    }

    public void setAnnotationExt(String annotationExt, boolean persist) {
        this.mAnnotationExt = annotationExt;
        persist(persist);
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public void setPackageName(String packageName, boolean persist) {
        this.mPackageName = packageName;
        persist(persist);
    }

    public long getExtend2() {
        return this.mExtend2;
    }

    public void setExtend2(long value, boolean persist) {
        this.mExtend2 = value;
        persist(persist);
    }

    public String getOriginalUrl() {
        return this.mOriginalUrl;
    }

    public void setOriginalUrl(String url, boolean persist) {
        this.mOriginalUrl = url;
        persist(persist);
    }

    public String getPostData() {
        return this.mPostData;
    }

    public void setPostData(String postData, boolean persist) {
        this.mPostData = postData;
        persist(persist);
    }

    public String getVersionName() {
        return this.mVersionName;
    }

    public void setVersionName(String versionName, boolean persist) {
        this.mVersionName = versionName;
        persist(persist);
    }

    public String getExtend8() {
        return this.mExtend8;
    }

    public void setExtend8(String value) {
        this.mExtend8 = value;
    }

    public long getExtFlag() {
        return this.mExtFlag;
    }

    public void setExtFlag(long extFlag, boolean persist) {
        this.mExtFlag = extFlag;
        persist(persist);
    }

    public void setRestored(boolean restored) {
    }

    /** Drops what only a running download holds: the running mark and a cancel. */
    public void resetRuntimeState() {
        this.mDownloading = false;
        this.mCanceled = false;
    }

    /** A Wi-Fi-only task may not run on the current network. */
    public boolean isNetworkRestricted() {
        return isWifiOnly() && !Apn.isWifiMode();
    }

    /** A task waiting for the network (status 6) goes again once a network it may use is there. */
    public boolean isAutoResumable() {
        return Apn.isNetworkConnected() && !isNetworkRestricted();
    }

    public boolean shouldResume() {
        return isAutoResumable();
    }

    public boolean isDownloading() {
        return this.mDownloading;
    }

    public void setDownloading(boolean downloading) {
        this.mDownloading = downloading;
    }

    public void notifyCanceled() {
        fireObserverEvent(STATUS_CANCELED);
    }

    public File getFile() {
        return new File(this.mFileFolderPath, this.mFileName);
    }

    /**
     * Writes the row unless the task was canceled (once canceled, the row belongs to whoever
     * canceled it) or, for a progress write, the row is no longer starting or downloading. Holds
     * the task's lock so that a cancel under the same lock ends the writes.
     */
    private boolean save(boolean notify) {
        Object lock = taskLocks.get(this.mTaskId);
        synchronized (lock != null ? lock : this) {
            if (this.mCanceled) {
                return false;
            }
            // A progress write leaves a status the app gave the row meanwhile (paused, deleted)
            // for the scheduler to act on, and writes only the bytes written so far.
            byte row = notify ? STATUS_PROGRESS : DownloadProviderHelper.getTaskStatus(this.mTaskId);
            if (row != STATUS_STARTED && row != STATUS_PROGRESS) {
                ContentValues values = new ContentValues();
                values.put("id", this.mTaskId);
                values.put("downloadedsize", this.mDownloadedSize);
                DownloadProviderHelper.updateValues(values);
                return true;
            }
            DownloadProviderHelper.updateTaskWithNotify(this, notify);
            return true;
        }
    }

    /**
     * Fetches the URL into the task's file over HTTP (following up to 6 redirects), going on from
     * the bytes already written when the server allows a range. The row follows along: 1 starting,
     * 2 downloading (size written about twice a second, with a speed sample), 3 done, 5 failed, 6
     * waiting for the network when the fetch failed with no network.
     */
    @Override
    public void run() {
        this.mDownloading = true;
        long startTime = System.currentTimeMillis();
        this.mStartTime = startTime;
        HttpRequester requester = new HttpRequester();
        this.mRequester = requester;
        FileOutputStream out = null;
        try {
            if (TextUtils.isEmpty(this.mFileName)) {
                this.mFileName = Uri.parse(this.mUrl).getLastPathSegment();
            }
            File file = getFile();
            if (!file.exists() || this.mDownloadedSize == 0 || !this.mSupportResume) {
                this.mDownloadedSize = 0;
            } else {
                this.mDownloadedSize = file.length();
            }
            setStatusQuietly(STATUS_STARTED);
            if (!save(true)) {
                return;
            }
            fireObserverEvent();

            String url = this.mUrl;
            MttResponse response = null;
            int code = 0;
            for (int redirects = 0; redirects <= 6; redirects++) {
                MttRequest request = new MttRequest();
                request.setUrl(url);
                if (!TextUtils.isEmpty(this.mReferer)) {
                    request.setReferer(this.mReferer);
                }
                if (this.mDownloadedSize > 0) {
                    request.addHeader("Range", "bytes=" + this.mDownloadedSize + "-");
                }
                if (isPostTask()) {
                    request.setMethod(MttRequest.METHOD_POST);
                    request.setPostData(this.mPostData == null ? null : this.mPostData.getBytes());
                }
                response = requester.execute(request);
                setMttResponse(response);
                code = response.getStatusCode();
                this.mHttpStatusCode = code;
                this.mServerUrl = url;
                if (code >= 300 && code < 400 && response.getLocation() != null) {
                    url = new java.net.URL(new java.net.URL(url), response.getLocation()).toString();
                    requester.close();
                    continue;
                }
                break;
            }
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            boolean append = code == 206;
            if (!append) {
                this.mDownloadedSize = 0;
            }
            this.mSupportResume = append || this.mDownloadedSize == 0;
            long length = response.getContentLength();
            this.mTotalSize = length < 0 ? -1 : this.mDownloadedSize + length;
            File folder = new File(this.mFileFolderPath);
            folder.mkdirs();
            out = new FileOutputStream(file, append);
            InputStream in = response.getInputStream();
            setStatusQuietly(STATUS_PROGRESS);
            if (!save(false)) {
                return;
            }
            byte[] buffer = new byte[8192];
            long lastSave = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (this.mCanceled) {
                    return;
                }
                if (this.mStatus != STATUS_PROGRESS) {
                    // The app changed the running task (paused 11/6, deleted 8/9): setStatus
                    // wrote that status to the row and the scheduler deals with it.
                    save(false);
                    return;
                }
                out.write(buffer, 0, n);
                this.mDownloadedSize += n;
                long now = System.currentTimeMillis();
                if (now - lastSave >= 500) {
                    lastSave = now;
                    if (!save(false)) {
                        return;
                    }
                    DownloadProviderHelper.updateTaskDataSize(this.mTaskId, this.mDownloadedSize);
                    fireObserverEvent();
                }
            }
            out.close();
            out = null;
            if (this.mOperations.firstType() == 1) {
                // A rename asked for while the download ran.
                String name = this.mOperations.firstArgument();
                if (file.renameTo(new File(this.mFileFolderPath, name))) {
                    this.mFileName = name;
                }
                this.mOperations.clear();
            }
            if (this.mTotalSize < 0) {
                this.mTotalSize = this.mDownloadedSize;
            }
            this.mDoneDate = System.currentTimeMillis();
            this.mCostTime += this.mDoneDate - startTime;
            setStatusQuietly(STATUS_COMPLETED);
            if (save(true)) {
                fireObserverEvent();
            }
        } catch (Exception e) {
            // A canceled task's row is not its own any more; a completed one stays completed even
            // when an observer of the completion throws.
            if (this.mCanceled || this.mStatus == STATUS_COMPLETED) {
                return;
            }
            this.mCostTime += System.currentTimeMillis() - startTime;
            setStatusQuietly(Apn.isNetworkConnected() ? STATUS_FAILED : STATUS_CANCELED);
            if (save(true)) {
                fireObserverEvent(STATUS_FAILED);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            closeQuietly();
            this.mDownloading = false;
        }
    }
}
