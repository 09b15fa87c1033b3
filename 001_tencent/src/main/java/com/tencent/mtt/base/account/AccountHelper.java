package com.tencent.mtt.base.account;

import MTT.QBIdRequest;

import android.graphics.Bitmap;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.mtt.base.wup.WUPRequest;

/**
 * Builds the WUP requests for the browser id (qbId) of a QQ or WeChat account (the account is
 * bound to the request, the reply "stRsp" is a QBIdResponse), and scales account icons.
 */
public class AccountHelper {

    /** The bitmap scaled by the factor; null stays null. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null)
            return null;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static WUPRequest createQQQbIdRequest(AccountInfo info, IWUPRequestCallBack callBack) {
        return createQbIdRequest(info, 1, "getQBIdByQQ", callBack);
    }

    public static WUPRequest createWXQbIdRequest(AccountInfo info, IWUPRequestCallBack callBack) {
        return createQbIdRequest(info, 2, "getQBIdByWX", callBack);
    }

    private static WUPRequest createQbIdRequest(AccountInfo info, int type, String func, IWUPRequestCallBack callBack) {
        WUPRequest request = new WUPRequest("qbid", func, callBack);
        QBIdRequest req = new QBIdRequest();
        req.accountType = type;
        req.accountId = info.getQQorWxId();
        req.token = info.getQQorWxToken();
        request.put("stReq", req);
        request.setBindObject(info);
        return request;
    }
}
