package com.tencent.mtt.browser.download;

import android.content.Context;

import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mtt.base.task.Task;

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

    /**
     * Downloads run in the download engine; a task on its own does nothing when run.
     */
    @Override
    public void run() {
    }
}
