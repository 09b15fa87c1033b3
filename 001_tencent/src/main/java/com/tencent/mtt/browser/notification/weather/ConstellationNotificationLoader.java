/*
 * Fetches horoscope content for the constellation chosen in public settings and caches it in a
 * private data file. requestConstellation builds a request tagged with the selected constellation,
 * and this singleton receives the reply. saveConstellation accepts the answer only if it matches
 * the current setting; otherwise it issues a fresh request instead of writing. Accepted data is
 * re-encoded, saved and followed by the constellation refresh broadcast, while network failure, a
 * bad return code or a parse error sends the fail broadcast. readConstellation and getCacheState
 * read the same file, and checkFileState grades it by age.
 */
package com.tencent.mtt.browser.notification.weather;

import MTT.AstroMsgInfo;
import MTT.AstroReqInfo;
import MTT.NotificationContentReq;
import MTT.NotificationContentRsp;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.ChromeNetUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.AppResources;

import java.io.File;

public class ConstellationNotificationLoader implements IWUPRequestCallBack {
    private static ConstellationNotificationLoader instance = null;

    public static ConstellationNotificationLoader getInstance() {
        if (instance == null) {
            instance = new ConstellationNotificationLoader();
        }
        return instance;
    }

    NotificationContentReq createRequestInfo() {
        NotificationContentReq req = new NotificationContentReq();
        req.type = 1;
        AstroReqInfo info = new AstroReqInfo();
        // The stored setting is shifted up by one for the request, and saveConstellation subtracts
        // one from the reply's index to compare. Example: setting 0 is sent as 1, and a reply with
        // index 1 matches it.
        info.astroIndex = BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType() + 1;
        req.data = AppResources.encodeAstroReqInfo(info);
        return req;
    }

    public void onDataReceived(byte[] data) {
        if (data == null) return;
        if (saveConstellation(data)) {
            sendRefreshBroadcast();
        }
    }

    public void requestConstellation() {
        NotificationContentReq req = createRequestInfo();
        WUPRequest request = null;
        // The WUP manager is refreshed and the network made ready before the request is queued
        // with this instance as its callback.
        BrowserEngine.getInstance().getWupManager().refresh();
        ChromeNetUtils.ensureNetworkReady();
        request = new WUPRequest();
        request.setServerName("notificationcontent");
        request.setFuncName("getNotificationContent");
        request.put("req", req);
        request.setRequestCallBack(this);
        WUPTaskProxy.send(request);
    }

    public int getCacheState() {
        File f = AppUtils.getDataFile("file_notification_constellation.dat");
        return checkFileState(f);
    }

    // 0: fresh cache, 1: cache older than a day, 2: no cache
    public int checkFileState(File file) {
        int state = 2;
        if (file != null && file.exists()) {
            state = 0;
            long lastModified = file.lastModified();
            // 86400000 ms is 24 hours. A file written 25 hours ago gives 90000000 ms, which is
            // over the limit, so the state is 1.
            if (System.currentTimeMillis() - lastModified > 86400000L) {
                state = 1;
            }
        }
        return state;
    }

    public AstroMsgInfo readConstellation() {
        File file = AppUtils.getDataFile("file_notification_constellation.dat");
        // Null comes back when the file is absent, when reading or decoding throws, or when
        // loading it runs out of memory.
        if (file.exists()) {
            AstroMsgInfo info = null;
            try {
                byte[] msg = null;
                msg = FileUtils.read(file);
                JceInputStream jis = new JceInputStream(msg);
                jis.setServerEncoding("UTF-8");
                info = new AstroMsgInfo();
                info.readFrom(jis);
            } catch (Exception e) {
                info = null;
            } catch (OutOfMemoryError e) {
                info = null;
            }
            return info;
        } else {
            return null;
        }

    }

    private void sendFailBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.tencent.QQBrowser.action.constellation.REFRESH.FAIL");
        BrowserEngine.getInstance().getContext().sendBroadcast(intent);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.tencent.QQBrowser.action.constellation.REFRESH");
        BrowserEngine.getInstance().getContext().sendBroadcast(intent);
    }

    private void handleResponse(NotificationContentRsp rsp) {
        // A null response is dropped silently, with no fail broadcast, unlike the other failure
        // paths in this class.
        if (rsp == null) {
            return;
        }
        if (saveConstellation(rsp.data)) {
            sendRefreshBroadcast();
        }

    }

    public boolean saveConstellation(byte[] response) {
        boolean isSuccess = false;
        try {
            // Any exception from parsing, from reading the index or from saving is caught; it
            // sends the fail broadcast and returns false.
            AstroMsgInfo info = AppResources.parseAstroMsgInfo(response);
            // the answer is for another constellation than the selected one, ask again
            if (info.astroIndex - 1 != BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType()) {
                // The mismatching reply is not written and false is returned, so no refresh
                // broadcast goes out; the new request's reply runs through this method again.
                requestConstellation();
            } else {
                JceOutputStream jos = new JceOutputStream();
                jos.setServerEncoding("UTF-8");
                info.writeTo(jos);
                FileUtils.save(AppUtils.getDataFile("file_notification_constellation.dat"), jos.toByteArray());
                isSuccess = true;
            }
        } catch (Exception e) {
            sendFailBroadcast();
        }
        return isSuccess;
    }

    private void notifyFailure() {
        sendFailBroadcast();
    }


    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onWUPTaskFail(WUPRequestBase request) throws RemoteException {
        notifyFailure();
    }

    @Override
    public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response)
            throws RemoteException {
        // A missing or nonzero return code sends the fail broadcast before the rsp field is looked
        // at.
        Integer retCode = response.getReturnCode();
        if (retCode == null || retCode.intValue() != 0) {
            notifyFailure();
            return;
        }

        Object rspObject = response.get("rsp");
        if (rspObject == null || !(rspObject instanceof NotificationContentRsp)) {
            notifyFailure();
            return;
        }
        handleResponse((NotificationContentRsp) rspObject);
    }
}
