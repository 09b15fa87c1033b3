/*
 * Builds the offline-download service requests (add, overview, list by type, retry and delete),
 * sends them over WUP and turns each reply or failure into a callback on the main thread. Each
 * request carries a type byte from 1 to 5 and a Bundle bind object holding the sender's uin and
 * the arguments the callback needs, because the WUP callback only hands back the request.
 * onWUPTaskSuccess and onWUPTaskFail post the request to a main-looper Handler. handleMessage then
 * drops results whose uin no longer matches the current user and dispatches the rest by type.
 * Task-list replies go to listener or to taskListCallback, depending on the flag stored with the
 * request.
 */
package com.tencent.mtt.browser.file.weiyun.offline;

import MTT.CommUserBase;
import MTT.DeleteDownloadReq;
import MTT.DeleteDownloadRsp;
import MTT.DownloadReq;
import MTT.DownloadRsp;
import MTT.GetOfflineInfoReq;
import MTT.GetOfflineInfoRsp;
import MTT.GetTasksByTypeReq;
import MTT.GetTasksByTypeRsp;
import MTT.OfflineTask;
import MTT.OfflineTypeInfo;
import MTT.RetryDownloadReq;
import MTT.RetryDownloadRsp;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.wup.MultiWUPRequest;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class OfflineTaskRequester implements Handler.Callback, IWUPRequestCallBack {
    /**
     * Receives the results of every request type except task lists fetched with flag 1; while it
     * is null, those results are dropped.
     */
    public OfflineRequestCallback listener = null;
    /**
     * Receives only flag-1 task-list results from getTasksByTypeFromCache; OfflineTaskMonitor sets
     * and clears it.
     */
    public TaskListCallback taskListCallback = null;
    /**
     * Bound to the main looper with this class as its callback, so handleMessage and every
     * listener call run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    public OfflineTaskRequester() {

    }

    public void addDownloadTask(String fileName, String saveFileName, String saveFilePath, long fsize) {
        DownloadReq request = new DownloadReq();
        request.userBase = buildCommUserBase();
        request.loginInfo = BrowserEngine.getInstance().getAccountService().getLoginInfo();
        request.fileName = fileName;
        request.saveFileName = saveFileName;
        request.saveFilePath = saveFilePath;
        request.resourceInfo = ResourceLoader.getInstance().lookup(fileName);
        request.fileSize = fsize;

        // Add, retry and delete go straight to WUPTaskProxy. Info and task-list requests are
        // batched through MultiWUPRequest.
        WUPRequest wupRequest = new WUPRequest("offline_download", "addDownloadTask", this);
        // The type byte set on each request is what handleMessage switches on to pick the reply's
        // branch and the bundle keys it reads.
        wupRequest.setType((byte) 1);
        wupRequest.put("req", request);
        Bundle data = new Bundle();
        // The value stored under saveFileName is saveFilePath, so onDownloadTaskAdded receives the
        // save path.
        data.putString("saveFileName", saveFilePath);
        data.putString("sSUin", request.userBase.getUin());

        wupRequest.setBindObject(data);
        WUPTaskProxy.send(wupRequest);
    }

    /**
     * The result reaches listener.onOfflineInfoReceived as a list of OfflineTypeInfo, or null on
     * failure.
     */
    public void getOfflineInfo() {
        GetOfflineInfoReq getOfflineInfoReq = new GetOfflineInfoReq();
        getOfflineInfoReq.userBase = buildCommUserBase();
        getOfflineInfoReq.loginInfo = BrowserEngine.getInstance().getAccountService().getLoginInfo();

        WUPRequest request = new WUPRequest("offline_download", "getOfflineInfo", this);
        request.setType((byte) 2);
        request.put("req", getOfflineInfoReq);

        Bundle data = new Bundle();
        data.putString("sSUin", getOfflineInfoReq.userBase.getUin());

        request.setBindObject(data);

        // Queued on the shared MultiWUPRequest under the weiyun group instead of being sent at
        // once.
        MultiWUPRequest.instance.addRequest(request, "weiyun");
    }

    public void getTasksByType(String typeId, int offset, int expected) {
        // Mode 0 routes the reply to listener.onTasksReceived, with the offset and expected count
        // echoed back.
        getTasksByTypeInternal(typeId, offset, expected, 0);
    }

    /**
     * mode is sent to the server as flag and also kept in the bundle, because handleMessage uses
     * it to choose the receiver of the list: 0 for listener and 1 for taskListCallback. Any other
     * value reaches neither.
     */
    void getTasksByTypeInternal(String typeId, int offset, int expected, int mode) {
        GetTasksByTypeReq getTasksByTypeReq = new GetTasksByTypeReq();
        getTasksByTypeReq.userBase = buildCommUserBase();
        getTasksByTypeReq.loginInfo = BrowserEngine.getInstance().getAccountService().getLoginInfo();
        getTasksByTypeReq.typeId = typeId;

        getTasksByTypeReq.offset = offset;
        getTasksByTypeReq.expected = expected;
        getTasksByTypeReq.flag = mode;

        WUPRequest request = new WUPRequest("offline_download", "getTasksByType", this);
        request.setType((byte) 3);
        request.put("req", getTasksByTypeReq);

        Bundle data = new Bundle();
        data.putString("typeIdString", typeId);
        data.putInt("offset", offset);
        data.putInt("expected", expected);
        data.putString("sSUin", getTasksByTypeReq.userBase.getUin());
        data.putInt("flag", mode);

        request.setBindObject(data);

        MultiWUPRequest.instance.addRequest(request, "weiyun");
    }

    /**
     * Retry and delete both keep taskId in the bundle, so onRetryResult and onDeleteResult can
     * name the task even when the request fails.
     */
    public void retryDownloadTask(String taskId) {
        RetryDownloadReq retryDownloadReq = new RetryDownloadReq();
        retryDownloadReq.userBase = buildCommUserBase();
        retryDownloadReq.loginInfo = BrowserEngine.getInstance().getAccountService().getLoginInfo();

        retryDownloadReq.taskId = taskId;

        WUPRequest request = new WUPRequest("offline_download", "retryDownloadTask", this);
        request.setType((byte) 4);
        request.put("req", retryDownloadReq);

        Bundle data = new Bundle();
        data.putString("taskId", taskId);
        data.putString("sSUin", retryDownloadReq.userBase.getUin());
        request.setBindObject(data);

        WUPTaskProxy.send(request);
    }

    public void deleteDownloadTask(String taskId) {
        DeleteDownloadReq deleteDownloadReq = new DeleteDownloadReq();
        deleteDownloadReq.userBase = buildCommUserBase();
        deleteDownloadReq.loginInfo = BrowserEngine.getInstance().getAccountService().getLoginInfo();
        deleteDownloadReq.taskId = taskId;

        WUPRequest request = new WUPRequest("offline_download", "deleteDownloadTask", this);
        request.setType((byte) 5);
        request.put("req", deleteDownloadReq);

        Bundle data = new Bundle();
        data.putString("taskId", taskId);
        data.putString("sSUin", deleteDownloadReq.userBase.getUin());
        request.setBindObject(data);

        WUPTaskProxy.send(request);
    }

    public void getTasksByTypeFromCache(String typeId, int expected) {
        // Always starts at offset 0 with mode 1, so the first expected tasks come back through
        // taskListCallback instead of listener.
        getTasksByTypeInternal(typeId, 0, expected, 1);
    }

    /**
     * Takes the engine's CommUserBase and sets its uin to the current user id. Each request copies
     * that uin into its bundle as sSUin for the account check in handleMessage.
     */
    private static CommUserBase buildCommUserBase() {
        CommUserBase commUserBase = BrowserEngine.getInstance().getCommUserBase();
        commUserBase.setUin(BrowserEngine.getInstance().getAccountService().getUserId());
        return commUserBase;
    }

    @Override
    public void onWUPTaskSuccess(WUPRequestBase arg0, WUPResponseBase arg1) {
        // Message what 0 marks success. Request and response are parcelled into the message data
        // so the handler can read them back on the main thread.
        Message message = handler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putParcelable("request", arg0);
        data.putParcelable("response", arg1);
        message.setData(data);
        message.sendToTarget();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onWUPTaskFail(WUPRequestBase arg0) {
        // what 1 marks failure, and only the request is carried because there is no response.
        Message message = handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putParcelable("request", arg0);
        message.setData(data);
        message.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                Bundle bundle = msg.getData();
                WUPRequestBase request = bundle.getParcelable("request");
                WUPResponseBase response = bundle.getParcelable("response");

                Object reply = null;
                if (response != null) {
                    // With no response, reply stays null and each branch falls back to its default
                    // result.
                    reply = response.get("rsp");
                }

                // Every request built here sets a Bundle as its bind object, so it holds sSUin and
                // the per-type keys read below.
                Bundle requestData = (Bundle) request.getBindObject();
                String userId = BrowserEngine.getInstance().getAccountService().getUserId();
                // Drops replies whose sender uin differs from the current user id, so results
                // requested under one account are not delivered under another.
                if (!userId.equals(requestData.getString("sSUin"))) {
                    return false;
                }

                switch (request.getType()) {
                    case (byte) 1: {
                        if (null == this.listener) {
                            return false;
                        }

                        // 9000 is reported when the reply is not a DownloadRsp, and the failure
                        // path reports the same code.
                        int result = 9000;
                        if (reply instanceof DownloadRsp) {
                            DownloadRsp rsp = (DownloadRsp) reply;
                            result = rsp.result;
                        }

                        String fileName = requestData.getString("saveFileName");
                        listener.onDownloadTaskAdded(this, fileName, result);
                    }
                    break;

                    case (byte) 2: {
                        if (null == this.listener) {
                            return false;
                        }

                        ArrayList<OfflineTypeInfo> typeList = null;

                        if (reply instanceof GetOfflineInfoRsp) {
                            GetOfflineInfoRsp rsp = (GetOfflineInfoRsp) reply;
                            typeList = rsp.typeList;

                            if (typeList != null) {
                                for (OfflineTypeInfo item : typeList) {
                                }
                            }

                        }
                        // Called even when the reply has no usable body, with typeList null.
                        listener.onOfflineInfoReceived(this, typeList);
                    }
                    break;

                    case (byte) 3: {
                        String typeId = requestData.getString("typeIdString");

                        ArrayList<OfflineTask> taskList = null;
                        if (reply instanceof GetTasksByTypeRsp) {
                            GetTasksByTypeRsp rsp = (GetTasksByTypeRsp) reply;
                            taskList = rsp.taskList;
                            // Tasks at status 1 have both sizes zeroed. Other tasks keep their
                            // sizes with the downloaded size clamped, e.g. fileSize 500 and
                            // downloadedSize 620 become 500 and 500.
                            for (OfflineTask task : taskList) {
                                if (task.status == 1) {
                                    task.fileSize = 0;
                                    task.downloadedSize = 0;
                                } else {
                                    // the downloaded size never exceeds the file size
                                    if (task.fileSize > 0 && task.downloadedSize > 0
                                            && task.fileSize < task.downloadedSize) {
                                        task.downloadedSize = task.fileSize;
                                    }
                                }
                            }
                        }

                        // Routing follows the flag stored at send time, and the list is passed on
                        // even when it is null.
                        int flag = requestData.getInt("flag");
                        switch (flag) {
                            case 0: {
                                if (null == this.listener) {
                                    return false;
                                }

                                int offset = requestData.getInt("offset");
                                int expected = requestData.getInt("expected");
                                listener.onTasksReceived(this, typeId, offset, expected,
                                        taskList);
                            }
                            break;
                            case 1: {
                                if (null == this.taskListCallback)
                                    return false;

                                taskListCallback.onTasksLoaded(this, typeId, taskList);
                            }
                            break;
                        }

                    }
                    break;

                    case (byte) 4: {
                        if (null == this.listener) {
                            return false;
                        }

                        // Without a RetryDownloadRsp the result stays 0, unlike the add branch,
                        // which defaults to 9000.
                        int result = 0;
                        if (reply instanceof RetryDownloadRsp) {
                            RetryDownloadRsp rsp = (RetryDownloadRsp) reply;
                            result = rsp.result;
                        }

                        String taskId = requestData.getString("taskId");
                        listener.onRetryResult(this, taskId, result);
                    }
                    break;
                    case (byte) 5:
                        if (null == this.listener) {
                            return false;
                        }
                        // Same default of 0 when the reply is not a DeleteDownloadRsp.
                        int result = 0;
                        if (reply instanceof DeleteDownloadRsp) {
                            DeleteDownloadRsp rsp = (DeleteDownloadRsp) reply;
                            result = rsp.result;
                        }

                        String taskId = requestData.getString("taskId");
                        listener.onDeleteResult(this, taskId, result);
                        break;
                }
            }
            break;
            case 1: {
                WUPRequestBase wupRequestBase = msg.getData().getParcelable("request");
                // Failures go through the same uin check as successes, then report a fixed value
                // per type: 9000 for add, a null list for info and task lists, and -1 for retry
                // and delete.
                Bundle requestData = (Bundle) wupRequestBase.getBindObject();

                String userId = BrowserEngine.getInstance().getAccountService().getUserId();
                if (!userId.equals(requestData.getString("sSUin"))) {
                    return false;
                }

                switch (wupRequestBase.getType()) {
                    case (byte) 1:
                        if (null == this.listener) {
                            return false;
                        }

                        String fileName = requestData.getString("saveFileName");
                        listener.onDownloadTaskAdded(this, fileName, 9000);
                        break;
                    case (byte) 2:
                        if (null == this.listener) {
                            return false;
                        }

                        listener.onOfflineInfoReceived(this, null);
                        break;
                    case (byte) 3: {
                        String typeId = requestData.getString("typeIdString");

                        int flag = requestData.getInt("flag");
                        switch (flag) {
                            case 0: {
                                if (null == listener) {
                                    return false;
                                }

                                int offset = requestData.getInt("offset");
                                int expected = requestData.getInt("expected");
                                listener.onTasksReceived(this, typeId, offset, expected, null);
                            }
                            break;
                            case 1: {
                                if (null == taskListCallback) {
                                    return false;
                                }
                                taskListCallback.onTasksLoaded(this, typeId, null);
                            }
                            break;
                        }
                    }
                    break;
                    case (byte) 4:
                        if (null == this.listener) {
                            return false;
                        }

                        String taskId = requestData.getString("taskId");
                        listener.onRetryResult(this, taskId, -1);
                        break;
                    case (byte) 5:
                        if (null == this.listener)
                            return false;
                        taskId = requestData.getString("taskId");
                        listener.onDeleteResult(this, taskId, -1);
                        break;
                }
            }
            break;
        }

        // Every path returns false; the handler has no handleMessage override, so returning false
        // has no further effect.
        return false;
    }

    /**
     * errorId for onDownloadTaskAdded is the server result, or 9000 on failure. For onRetryResult
     * and onDeleteResult it is the server result, 0 when the reply body is missing, or -1 on
     * failure.
     */
    public interface OfflineRequestCallback {
        void onOfflineInfoReceived(OfflineTaskRequester requester, List<OfflineTypeInfo> list);

        void onTasksReceived(OfflineTaskRequester requester, String typeId, int offset,
               int expected, List<OfflineTask> list);

        void onDownloadTaskAdded(OfflineTaskRequester requester, String fileName, int errorId);

        void onRetryResult(OfflineTaskRequester requester, String taskId, int errorId);

        void onDeleteResult(OfflineTaskRequester requester, String taskId, int errorId);

    }

    /**
     * Receives flag-1 task lists; list is null when the request failed or the reply was not a
     * GetTasksByTypeRsp.
     */
    public interface TaskListCallback {
        void onTasksLoaded(OfflineTaskRequester requester, String typeId,
               List<OfflineTask> list);
    }
}
