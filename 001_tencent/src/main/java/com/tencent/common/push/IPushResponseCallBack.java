package com.tencent.common.push;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A subscriber to push messages, possibly in another process: receives each message meant for it.
 */
public interface IPushResponseCallBack extends IInterface {
    void onReceiveData(PushResponse response) throws RemoteException;
}
