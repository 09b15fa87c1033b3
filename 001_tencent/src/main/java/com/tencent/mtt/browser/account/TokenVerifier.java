/*
 * Sends a token-verify WUP request for an account and reports an int code to callbacks. The code
 * is 0 when the response's result is 1. It is -1 when the response or its "stRsp" is missing or
 * the result differs. It is -2 when the request fails or the id is empty or "default_user".
 * Callbacks for the same id are gathered in pendingCallbacks, so only the first caller sends a
 * request. dispatchResult removes the whole set for that id and runs each callback once. The
 * request binds the AccountInfo so the WUP callbacks can recover the id.
 */
package com.tencent.mtt.browser.account;

import MTT.TokenVerifyRequest;
import MTT.TokenVerifyResponse;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TokenVerifier implements IWUPRequestCallBack {

    private static final String TAG = TokenVerifier.class.getSimpleName();

    public interface VerifyCallback{
        void onResult(int code);
    }

    private static TokenVerifier instance = null;
    /**
     * The LinkedHashSet keeps the order in which callbacks registered, and the same callback added
     * twice runs once.
     */
    private Map<String, Set<VerifyCallback>> pendingCallbacks = new HashMap<String, Set<VerifyCallback>>();

    public synchronized static TokenVerifier getInstance() {
        if(instance == null){
            instance = new TokenVerifier();
        }
        return instance;
    }

    public void verifyToken(AccountInfo accountInfo, VerifyCallback callback) {
        // accountInfo and callback must be non-null. Ids that cannot be verified are answered
        // synchronously with -2, and no request is sent.
        if (TextUtils.isEmpty(accountInfo.getQQorWxId()) || accountInfo.getQQorWxId().equals("default_user")) {
            callback.onResult(-2);
        } else {
            boolean needQuery = false;
            synchronized (pendingCallbacks) {
                Set<VerifyCallback> callbacks = pendingCallbacks.get(accountInfo.getQQorWxId());
                if(callbacks == null){
                    callbacks = new LinkedHashSet<VerifyCallback>();
                    pendingCallbacks.put(accountInfo.getQQorWxId(), callbacks);
                } else {
                    // A set that already exists means a request for this id is in flight, so the
                    // new callback only joins it. The request itself is sent outside the lock.
                    needQuery = true;
                }
                callbacks.add(callback);
            }

            if(!needQuery){
                WUPRequest request = buildVerifyRequest(accountInfo);
                request.setType((byte) 0);
                WUPTaskProxy.send(request);
            }
        }
    }

    private WUPRequest buildVerifyRequest(AccountInfo accountInfo) {
        WUPRequest request = new WUPRequest("idcenter4client", "tokenVerify");
        request.setBindObject(accountInfo);
        request.setRequestCallBack(this);
        TokenVerifyRequest verifyRequest = new TokenVerifyRequest();
        verifyRequest.accountId = accountInfo.getQQorWxId();
        verifyRequest.token = accountInfo.getQQorWxToken();
        // mType 1 is sent as account type 1, and every other value is sent as 2. The request type
        // 0, which the callbacks switch on, is set by verifyToken.
        verifyRequest.accountType = (accountInfo.mType != 1) ? 2 : 1;
        request.put("stReq", verifyRequest);
        return request;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onWUPTaskFail(WUPRequestBase wuprequestbase) throws RemoteException {
        if(wuprequestbase == null){
            return;
        }
        switch (wuprequestbase.getType()) {
            case 0:{
                notifyCallbacks(wuprequestbase.getBindObject(), -2);
                break;
            }
        }
    }

    @Override
    public void onWUPTaskSuccess(WUPRequestBase wuprequestbase, WUPResponseBase wupresponsebase) throws RemoteException {
        // After a null response notifies -1, handleVerifyResponse runs and notifies again. By then
        // the entry has already been removed, so the second dispatch finds nothing to call.
        if(wupresponsebase == null){
            notifyCallbacks(wuprequestbase.getBindObject(), -1);
        }
        switch (wuprequestbase.getType()) {
            case 0:{
                handleVerifyResponse(wupresponsebase, wuprequestbase.getBindObject());
                break;
            }
        }
    }

    private void handleVerifyResponse(WUPResponseBase wupresponsebase, Object bindObj) {
        if(wupresponsebase == null){
            notifyCallbacks(bindObj, -1);
            return;
        }
        Object obj = wupresponsebase.get("stRsp");
        if(obj == null){
            notifyCallbacks(bindObj, -1);
            return;
        }
        TokenVerifyResponse response = (TokenVerifyResponse) obj;
        if(response.result == 1){
            dispatchResult(((AccountInfo)bindObj).getQQorWxId(), 0);
        } else {
            notifyCallbacks(bindObj, -1);
        }
    }

    private void notifyCallbacks(Object bindObj, int result) {
        // The bind object must be the AccountInfo that buildVerifyRequest attached.
        AccountInfo accountInfo = (AccountInfo) bindObj;
        dispatchResult(accountInfo.getQQorWxId(), result);
    }

    /**
     * An id with no pending set, for example one already dispatched, does nothing.
     */
    private void dispatchResult(String accountId, int result){
        synchronized (pendingCallbacks){
            Set<VerifyCallback> callbacks = pendingCallbacks.remove(accountId);
            if(callbacks != null){
                // Callbacks run while holding the pendingCallbacks lock. The entry is removed
                // first, so a callback that verifies the same id again starts a new request.
                for(VerifyCallback callback : callbacks){
                    callback.onResult(result);
                }
            }
        }
    }
}
