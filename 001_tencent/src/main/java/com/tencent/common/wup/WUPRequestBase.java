package com.tencent.common.wup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A WUP request: servant and function names, the named values to send, the callback, and the
 * caller's own request type and bind object that come back with the outcome.
 */
public class WUPRequestBase implements Parcelable {
    protected String mServerName;
    protected String mFuncName;
    protected final Map<String, Object> mParams = new LinkedHashMap<String, Object>();
    protected IWUPRequestCallBack mCallBack;
    protected byte mType;
    protected Object mBindObject;
    protected String mEncodeName = "UTF-8";

    public String getServerName() {
        return mServerName;
    }

    public String getFuncName() {
        return mFuncName;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public IWUPRequestCallBack getRequestCallBack() {
        return mCallBack;
    }

    public String getEncodeName() {
        return mEncodeName;
    }

    public byte getType() {
        return mType;
    }

    public Object getBindObject() {
        return mBindObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Only the names and type cross a process; the values and bind object stay in this one. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mServerName);
        dest.writeString(mFuncName);
        dest.writeByte(mType);
    }
}
