package com.tencent.mtt.video.export;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video player engine's (a host program's) description of a video to play: the
 * browser, the web page bridge and other apps hand it to the player.
 */
public class H5VideoInfo implements Parcelable
{
	public String mVideoUrl;
	public String mWebUrl;
	public String mWebTitle;
	public int mPostion;
	public String mUA;
	public int mScreenMode;
	public int mFromWhere;
	public Bundle mExtraData = new Bundle();
	/** Live channel play: sniff the video from the page, and the channel's class and id. */
	public boolean mIsForceSniff;
	public int mCurrentClassifyId = -1;
	public long mCurrentLiveID = -1;

	public H5VideoInfo()
	{
	}

	H5VideoInfo(Parcel in)
	{
		mVideoUrl = in.readString();
		mWebUrl = in.readString();
		mWebTitle = in.readString();
		mPostion = in.readInt();
		mUA = in.readString();
		mScreenMode = in.readInt();
		mFromWhere = in.readInt();
		mExtraData = in.readBundle(H5VideoInfo.class.getClassLoader());
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(mVideoUrl);
		out.writeString(mWebUrl);
		out.writeString(mWebTitle);
		out.writeInt(mPostion);
		out.writeString(mUA);
		out.writeInt(mScreenMode);
		out.writeInt(mFromWhere);
		out.writeBundle(mExtraData);
	}

	public static final Creator<H5VideoInfo> CREATOR = new Creator<H5VideoInfo>()
	{
		public H5VideoInfo createFromParcel(Parcel in)
		{
			return new H5VideoInfo(in);
		}

		public H5VideoInfo[] newArray(int size)
		{
			return new H5VideoInfo[size];
		}
	};
}
