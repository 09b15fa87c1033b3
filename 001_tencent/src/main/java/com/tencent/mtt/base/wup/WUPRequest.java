package com.tencent.mtt.base.wup;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;

/**
 * A WUP request as callers build it: servant and function, the named values (JCE structs,
 * strings, ints, bytes), the callback, and the caller's type and bind object. Sent through
 * WUPTaskProxy.send or batched through MultiWUPRequest.
 */
public class WUPRequest extends WUPRequestBase {

    public WUPRequest() {
    }

    public WUPRequest(String serverName, String funcName) {
        mServerName = serverName;
        mFuncName = funcName;
    }

    public WUPRequest(String serverName, String funcName, IWUPRequestCallBack callBack) {
        this(serverName, funcName);
        mCallBack = callBack;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public void setFuncName(String funcName) {
        mFuncName = funcName;
    }

    public <T> void put(String name, T value) {
        mParams.put(name, value);
    }

    public void setRequestCallBack(IWUPRequestCallBack callBack) {
        mCallBack = callBack;
    }

    public void setType(byte type) {
        mType = type;
    }

    public void setBindObject(Object bindObject) {
        mBindObject = bindObject;
    }

    /** The charset of the strings in the request packet (UTF-8 unless set). */
    public void setEncodeName(String encodeName) {
        mEncodeName = encodeName;
    }

    /** Packets go out plain: the WUP server this client talks to (the stand-in) takes no encryption. */
    public void setNeedEncrypt(boolean needEncrypt) {
    }
}
