/*
 * Carries one download's state across processes as a Parcelable. The protected constructor and
 * writeToParcel handle the nine fields in the same order, and CREATOR rebuilds an instance from a
 * parcel.
 */
package com.tencent.common.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download's state as sent to the download SDK's clients.
 */
public class DownloadTaskInfo implements Parcelable {
    public int mTaskId;
    public String mDownloadUrl;
    public String mFileName;
    public String mFilePath;
    public long mDownloadSize;
    public int mProgress;
    public byte mStatus;
    public int mErrorCode;
    public int mFlag;

    public DownloadTaskInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read onto the wrong bytes.
     */
    protected DownloadTaskInfo(Parcel in) {
        mTaskId = in.readInt();
        mDownloadUrl = in.readString();
        mFileName = in.readString();
        mFilePath = in.readString();
        mDownloadSize = in.readLong();
        mProgress = in.readInt();
        mStatus = in.readByte();
        mErrorCode = in.readInt();
        mFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTaskId);
        dest.writeString(mDownloadUrl);
        dest.writeString(mFileName);
        dest.writeString(mFilePath);
        dest.writeLong(mDownloadSize);
        dest.writeInt(mProgress);
        dest.writeByte(mStatus);
        dest.writeInt(mErrorCode);
        dest.writeInt(mFlag);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The platform looks up this static field by name to unparcel the type. The binder stubs also
     * call it directly after reading a non-zero presence flag.
     */
    public static final Creator<DownloadTaskInfo> CREATOR = new Creator<DownloadTaskInfo>() {
        @Override
        public DownloadTaskInfo createFromParcel(Parcel in) {
            return new DownloadTaskInfo(in);
        }

        @Override
        public DownloadTaskInfo[] newArray(int size) {
            return new DownloadTaskInfo[size];
        }
    };
}
