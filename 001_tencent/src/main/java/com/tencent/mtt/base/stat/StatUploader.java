package com.tencent.mtt.base.stat;

import MTT.StatUploadReq;

import android.os.IBinder;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;

/**
 * Sends stats to the WUP servant "stat" (function "upload", the data under "req"). The server has
 * them when it answers return code 0.
 */
public class StatUploader implements IWUPRequestCallBack {

    /**
     * Exactly one method is called per upload: onUploaded when stats were sent (true when the
     * server accepted them), onCompleted(true) when there was nothing to send.
     */
    public interface Callback {
        void onUploaded(boolean uploadSuccess);

        void onCompleted(boolean uploadSuccess);
    }

    interface ResultListener {
        void onResult(StatUploadReq sent, boolean success);
    }

    void upload(StatUploadReq data, ResultListener listener) {
        WUPRequest request = new WUPRequest("stat", "upload", this);
        request.put("req", data);
        request.setBindObject(new Object[] {data, listener});
        WUPTaskProxy.send(request);
    }

    @Override
    public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
        Integer code = response.getReturnCode();
        report(request, code != null && code == 0);
    }

    @Override
    public void onWUPTaskFail(WUPRequestBase request) {
        report(request, false);
    }

    private void report(WUPRequestBase request, boolean success) {
        Object[] bind = (Object[]) request.getBindObject();
        ((ResultListener) bind[1]).onResult((StatUploadReq) bind[0], success);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
