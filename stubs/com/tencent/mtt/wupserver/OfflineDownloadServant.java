package com.tencent.mtt.wupserver;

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

import com.qq.jce.wup.UniPacket;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the offline download servant "offline_download" (stands in for
 * the cloud's server-side downloader). Per user (userBase.uin) it keeps the tasks; an added task
 * fetches its address on a thread of its own (status 1 waiting, 0 fetching or fetched with the
 * sizes, done when all bytes are in, 3 failed) and a fetched file joins the user's drive in the
 * "fm" servant.
 * addDownloadTask (result 0, or 1 without an address), getOfflineInfo (tasks counted per type),
 * getTasksByType (newest first, expected of them from offset), retryDownloadTask (a failed task
 * fetches again; result 1 otherwise), deleteDownloadTask (result 1 for an unknown task).
 * Return code 0; -1 without "req" or without a user.
 */
public class OfflineDownloadServant implements ServantHandler {
    static class Task {
        final OfflineTask task = new OfflineTask();
        String userId;
        String typeId;
    }

    private final FileManagerServant mDrive;
    private final Map<String, LinkedHashMap<String, Task>> mTasks = new HashMap<String, LinkedHashMap<String, Task>>();
    private int mNextId = 1;

    OfflineDownloadServant(FileManagerServant drive) {
        mDrive = drive;
    }

    private LinkedHashMap<String, Task> tasks(String userId) {
        LinkedHashMap<String, Task> tasks = mTasks.get(userId);
        if (tasks == null) {
            tasks = new LinkedHashMap<String, Task>();
            mTasks.put(userId, tasks);
        }
        return tasks;
    }

    @Override
    public synchronized void handle(String function, UniPacket request, UniPacket response) {
        Object req = request.get("req");
        if ("addDownloadTask".equals(function)) {
            if (!(req instanceof DownloadReq) || ((DownloadReq) req).userBase == null) {
                response.put("", -1);
                return;
            }
            DownloadReq add = (DownloadReq) req;
            DownloadRsp rsp = new DownloadRsp();
            if (add.fileName == null || add.fileName.length() == 0) {
                rsp.result = 1;
            } else {
                Task task = new Task();
                task.userId = add.userBase.uin;
                task.task.taskId = "t" + mNextId++;
                task.task.url = add.fileName;
                task.task.fileName = add.saveFileName != null && add.saveFileName.length() > 0
                        ? add.saveFileName : add.fileName.substring(add.fileName.lastIndexOf('/') + 1);
                task.task.fileSize = add.fileSize;
                task.typeId = FileManagerServant.typeOf(task.task.fileName);
                tasks(task.userId).put(task.task.taskId, task);
                fetch(task);
            }
            response.put("rsp", rsp);
        } else if ("getOfflineInfo".equals(function)) {
            if (!(req instanceof GetOfflineInfoReq) || ((GetOfflineInfoReq) req).userBase == null) {
                response.put("", -1);
                return;
            }
            GetOfflineInfoRsp rsp = new GetOfflineInfoRsp();
            rsp.typeList = new ArrayList<OfflineTypeInfo>();
            for (String type : FileManagerServant.TYPES) {
                OfflineTypeInfo info = new OfflineTypeInfo();
                info.typeId = type;
                for (Task task : tasks(((GetOfflineInfoReq) req).userBase.uin).values()) {
                    if (task.typeId.equals(type)) {
                        info.count++;
                    }
                }
                rsp.typeList.add(info);
            }
            response.put("rsp", rsp);
        } else if ("getTasksByType".equals(function)) {
            if (!(req instanceof GetTasksByTypeReq) || ((GetTasksByTypeReq) req).userBase == null) {
                response.put("", -1);
                return;
            }
            GetTasksByTypeReq list = (GetTasksByTypeReq) req;
            GetTasksByTypeRsp rsp = new GetTasksByTypeRsp();
            rsp.taskList = new ArrayList<OfflineTask>();
            ArrayList<Task> all = new ArrayList<Task>(tasks(list.userBase.uin).values());
            int seen = 0;
            for (int i = all.size() - 1; i >= 0 && rsp.taskList.size() < list.expected; i--) {
                if (all.get(i).typeId.equals(list.typeId) && seen++ >= list.offset) {
                    rsp.taskList.add(copy(all.get(i).task));
                }
            }
            response.put("rsp", rsp);
        } else if ("retryDownloadTask".equals(function)) {
            if (!(req instanceof RetryDownloadReq) || ((RetryDownloadReq) req).userBase == null) {
                response.put("", -1);
                return;
            }
            RetryDownloadReq retry = (RetryDownloadReq) req;
            Task task = tasks(retry.userBase.uin).get(retry.taskId);
            RetryDownloadRsp rsp = new RetryDownloadRsp();
            if (task != null && task.task.status == 3) {
                fetch(task);
            } else {
                rsp.result = 1;
            }
            response.put("rsp", rsp);
        } else if ("deleteDownloadTask".equals(function)) {
            if (!(req instanceof DeleteDownloadReq) || ((DeleteDownloadReq) req).userBase == null) {
                response.put("", -1);
                return;
            }
            DeleteDownloadReq delete = (DeleteDownloadReq) req;
            DeleteDownloadRsp rsp = new DeleteDownloadRsp();
            if (tasks(delete.userBase.uin).remove(delete.taskId) == null) {
                rsp.result = 1;
            }
            response.put("rsp", rsp);
        } else {
            throw new UnsupportedOperationException(function);
        }
        response.put("", 0);
    }

    private static OfflineTask copy(OfflineTask task) {
        OfflineTask copy = new OfflineTask();
        copy.taskId = task.taskId;
        copy.url = task.url;
        copy.fileName = task.fileName;
        copy.status = task.status;
        copy.fileSize = task.fileSize;
        copy.downloadedSize = task.downloadedSize;
        return copy;
    }

    private void fetch(final Task task) {
        task.task.status = 1;
        task.task.downloadedSize = 0;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long got = 0;
                try {
                    URLConnection connection = new URL(task.task.url).openConnection();
                    long length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    synchronized (OfflineDownloadServant.this) {
                        task.task.status = 0;
                        if (length > 0) {
                            task.task.fileSize = length;
                        }
                    }
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        got += n;
                        synchronized (OfflineDownloadServant.this) {
                            task.task.downloadedSize = got;
                        }
                    }
                    in.close();
                    synchronized (OfflineDownloadServant.this) {
                        task.task.fileSize = got;
                    }
                    mDrive.addFile(task.userId, task.task.fileName, got);
                } catch (Exception e) {
                    synchronized (OfflineDownloadServant.this) {
                        task.task.status = 3;
                    }
                }
            }
        }, "offline-" + task.task.taskId);
        thread.setDaemon(true);
        thread.start();
    }
}
