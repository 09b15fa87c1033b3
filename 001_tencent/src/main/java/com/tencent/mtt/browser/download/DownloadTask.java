package com.tencent.mtt.browser.download;

import android.content.Context;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.http.Apn;
import com.tencent.common.http.MttResponse;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mtt.base.net.HttpRequester;
import com.tencent.mtt.base.net.MttRequest;
import com.tencent.mtt.base.task.Task;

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
    protected boolean mRestored = false;
    protected boolean mWifiOnly = false;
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

    public DownloadTask(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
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
        this.mRestored = restored;
    }

    /** Drops what only a running download holds: the running mark and a cancel. */
    public void resetRuntimeState() {
        this.mDownloading = false;
        this.mCanceled = false;
    }

    /** A Wi-Fi-only task may not run on the current network. */
    public boolean isNetworkRestricted() {
        return this.mWifiOnly && !Apn.isWifiMode();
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
     * Writes the row unless the task was canceled: once canceled, the row belongs to whoever
     * canceled it. Holds the task's lock so that a cancel under the same lock ends the writes.
     */
    private boolean save(boolean notify) {
        Object lock = taskLocks.get(this.mTaskId);
        synchronized (lock != null ? lock : this) {
            if (this.mCanceled) {
                return false;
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
            setStatus(STATUS_STARTED);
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
                response = requester.execute(request);
                setMttResponse(response);
                code = response.getStatusCode();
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
            setStatus(STATUS_PROGRESS);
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
            if (this.mTotalSize < 0) {
                this.mTotalSize = this.mDownloadedSize;
            }
            this.mDoneDate = System.currentTimeMillis();
            this.mCostTime += this.mDoneDate - startTime;
            setStatus(STATUS_COMPLETED);
            if (save(true)) {
                fireObserverEvent();
            }
        } catch (Exception e) {
            if (this.mCanceled) {
                return;
            }
            this.mCostTime += System.currentTimeMillis() - startTime;
            setStatus(Apn.isNetworkConnected() ? STATUS_FAILED : STATUS_CANCELED);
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
