/*
 * Fetches calendar notification content from the notificationcontent service and keeps the latest
 * copy in a private data file. requestCalendar queues a request whose reply comes back to this
 * same singleton through onWUPTaskSuccess or onWUPTaskFail. A good reply, or bytes handed in
 * directly through onDataReceived, goes to saveCalendar, which parses the bytes, re-encodes them
 * with UTF-8 strings and writes the file. The calendar refresh broadcast follows only a successful
 * write. readCalendar and getCacheState read the same file back, so all of them depend on the one
 * file name.
 */
package com.tencent.mtt.browser.notification.weather;

import MTT.CalendarMsgInfo;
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

public class CalendarNotificationLoader implements IWUPRequestCallBack {
    /**
     * Created lazily by getInstance on first call; the same object is registered as the callback
     * for every request it sends.
     */
    private static CalendarNotificationLoader instance = null;

    public static CalendarNotificationLoader getInstance() {
        if (instance == null) {
            instance = new CalendarNotificationLoader();
        }
        return instance;
    }

    /**
     * The request carries only the type code; unlike the constellation request, no data payload is
     * set.
     */
    NotificationContentReq createRequestInfo() {
        NotificationContentReq notificationContentReq = new NotificationContentReq();
        notificationContentReq.type = 4;
        return notificationContentReq;
    }

    public void onDataReceived(byte[] data) {
        if (data == null) return;
        if (saveCalendar(data)) {
            sendRefreshBroadcast();
        }
    }

    public void requestCalendar() {
        NotificationContentReq req = createRequestInfo();
        WUPRequest request = null;
        // The WUP manager is refreshed and the network made ready before the request object is
        // built and queued.
        BrowserEngine.getInstance().getWupManager().refresh();
        ChromeNetUtils.ensureNetworkReady();
        request = new WUPRequest();
        request.setServerName("notificationcontent");
        request.setFuncName("getNotificationContent");
        request.put("req", req);
        // Registering this instance routes the reply back to onWUPTaskSuccess or onWUPTaskFail
        // below.
        request.setRequestCallBack(this);
        WUPTaskProxy.send(request);
    }

    /**
     * Returns true only when parsing, encoding and saving all finish without an exception; any
     * exception is swallowed and yields false, so callers send no refresh broadcast.
     */
    public boolean saveCalendar(byte[] response) {
        boolean isSuccess = false;
        try {
            CalendarMsgInfo info = AppResources.parseCalendarMsgInfo(response);
            JceOutputStream jos = new JceOutputStream();
            jos.setServerEncoding("UTF-8");
            info.writeTo(jos);
            FileUtils.save(AppUtils.getDataFile("file_notification_calendar.dat"), jos.toByteArray());
            isSuccess = true;
        } catch (Exception e) {
        }
        return isSuccess;
    }

    public int getCacheState() {
        File file = AppUtils.getDataFile("file_notification_calendar.dat");
        return checkFileState(file);
    }

    /**
     * Only existence is tested: 0 when the file is present, 1 when it is null or missing; the
     * file's age plays no part here.
     */
    public int checkFileState(File file) {
        int state = 1;
        if (file != null && file.exists()) {
            state = 0;
        }
        return state;
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.tencent.QQBrowser.action.calendar.REFRESH");
        BrowserEngine.getInstance().getContext().sendBroadcast(intent);
    }

    public CalendarMsgInfo readCalendar() {
        File file = AppUtils.getDataFile("file_notification_calendar.dat");
        // Null comes back when the file is absent, when reading or decoding throws, or when
        // loading it runs out of memory.
        if (file.exists()) {
            CalendarMsgInfo info = null;
            try {
                byte[] msg = null;
                msg = FileUtils.read(file);
                JceInputStream jis = new JceInputStream(msg);
                jis.setServerEncoding("UTF-8");
                info = new CalendarMsgInfo();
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

    /**
     * A null response counts as failure; otherwise the payload bytes take the same
     * save-then-broadcast path as onDataReceived.
     */
    private void handleResponse(NotificationContentRsp rsp) {
        if (rsp == null) {
            notifyFailure();
            return;
        }
        if (saveCalendar(rsp.data)) {
            sendRefreshBroadcast();
        }

    }

    private void notifyFailure() {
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
        // A missing or nonzero return code is treated as failure before the rsp field is looked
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
