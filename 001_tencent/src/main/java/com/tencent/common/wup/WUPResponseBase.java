package com.tencent.common.wup;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.jce.wup.UniPacket;

/**
 * The decoded reply to a WUP request. The servant's return code is the int it put under the
 * empty name; get(name) decodes the value the servant put under that name.
 */
public class WUPResponseBase implements Parcelable {
    private final UniPacket mPacket;

    public WUPResponseBase(UniPacket packet) {
        mPacket = packet;
    }

    public Integer getReturnCode() {
        Object code = mPacket.get("");
        return code instanceof Integer ? (Integer) code : null;
    }

    public Object get(String name) {
        return mPacket.get(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mPacket.encode());
    }
}
