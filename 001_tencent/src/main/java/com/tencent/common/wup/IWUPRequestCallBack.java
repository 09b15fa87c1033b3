package com.tencent.common.wup;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the outcome of a WUP request: the decoded reply, or the failure when the server can't
 * be reached or answers an error.
 */
public interface IWUPRequestCallBack extends IInterface {
    void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) throws RemoteException;

    void onWUPTaskFail(WUPRequestBase request) throws RemoteException;
}
