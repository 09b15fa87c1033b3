package com.tencent.mtt.browser.file.weiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MTT.FileInfo;
import MTT.GetFileTypeRsp;
import MTT.GetListRsp;
import MTT.GetUploadInfoRsp;
import MTT.OfflineTask;
import MTT.OfflineTypeInfo;
import MTT.VerifyIndependentPasswordRsp;

import android.app.Application;
import android.os.Looper;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskRequester;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/** The cloud drive and offline downloads through the app's requesters and the WUP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiyunCloudServiceTest {
    static class Requests implements OfflineTaskRequester.OfflineRequestCallback {
        Integer addResult;
        List<OfflineTask> tasks;

        public void onOfflineInfoReceived(OfflineTaskRequester r, List<OfflineTypeInfo> list) {
        }

        public void onTasksReceived(OfflineTaskRequester r, String typeId, int offset, int expected, List<OfflineTask> list) {
            tasks = list;
        }

        public void onDownloadTaskAdded(OfflineTaskRequester r, String fileName, int errorId) {
            addResult = errorId;
        }

        public void onRetryResult(OfflineTaskRequester r, String taskId, int errorId) {
        }

        public void onDeleteResult(OfflineTaskRequester r, String taskId, int errorId) {
        }
    }

    private File source;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        WupServer.start(app);
        AccountInfo account = new AccountInfo();
        account.qq = "10001";
        account.A2 = "ticket";
        BrowserEngine.getInstance().getAccountService().login(account);
        source = new File(app.getCacheDir(), "manual.pdf");
        FileOutputStream out = new FileOutputStream(source);
        out.write(new byte[3000]);
        out.close();
    }

    @After
    public void tearDown() {
        WupServer.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** Adds an offline download of a pdf and waits until the doc list shows it fetched. */
    private Requests fetchOffline() throws Exception {
        final Requests requests = new Requests();
        final OfflineTaskRequester requester = new OfflineTaskRequester();
        requester.listener = requests;
        requester.addDownloadTask(source.toURI().toString(), "manual.pdf", "/", 0);
        waitFor(() -> requests.addResult != null);
        assertEquals(0, (int) requests.addResult);
        waitFor(() -> {
            if (requests.tasks != null && requests.tasks.size() == 1 && requests.tasks.get(0).downloadedSize == 3000)
                return true;
            requests.tasks = null;
            requester.getTasksByType("doc", 0, 10);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            return requests.tasks != null && requests.tasks.size() == 1 && requests.tasks.get(0).downloadedSize == 3000;
        });
        return requests;
    }

    @Test
    public void offlineDownloadIsAddedAndListedUntilDone() throws Exception {
        OfflineTask task = fetchOffline().tasks.get(0);
        assertEquals("manual.pdf", task.fileName);
        assertEquals(3000, task.downloadedSize);
    }

    @Test
    public void listReplyForAnAccountSignedOutMeanwhileIsDropped() {
        final int[] replies = {0};
        WeiyunRequester requester = new WeiyunRequester();
        requester.callback = new WeiyunRequester.ResultCallback() {
            public void onFileTypeResult(GetFileTypeRsp rsp, boolean changed) {
            }

            public void onListResult(GetListRsp rsp, String dirKey, int searchFlag) {
                replies[0]++;
            }

            public void onUploadInfoResult(GetUploadInfoRsp rsp, FileUploadInfo info) {
            }

            public void onPasswordResult(VerifyIndependentPasswordRsp rsp, byte type) {
            }

            public void onRequestFailed(WUPRequestBase request, int errorCode, String msg) {
                replies[0]++;
            }
        };
        UniPacket packet = new UniPacket();
        packet.put("", 0);
        packet.put("stRsp", new GetListRsp());
        WUPRequest request = new WUPRequest("fm", "getList", requester);
        request.setType((byte) 1);
        WeiyunRequester.RequestContext sent = requester.new RequestContext();
        sent.kind = 1;
        sent.userId = "10001";
        sent.dirKey = "doc";
        request.setBindObject(sent);

        requester.setUserId("20002");
        requester.onWUPTaskSuccess(request, new WUPResponseBase(packet));
        assertEquals(0, replies[0]);
        requester.setUserId("10001");
        requester.onWUPTaskSuccess(request, new WUPResponseBase(packet));
        assertEquals(1, replies[0]);
    }

    @Test
    public void cloudListShowsTheFilesOfAType() throws Exception {
        fetchOffline();
        final int[] loaded = {-1};
        WeiyunDataManager.getInstance().requestFiles("doc", 0, 60, new WeiyunDataManager.WeiyunDataCallback() {
            public void onLoadFailed(int errorCode) {
            }

            public void onPageLoaded(int start) {
                loaded[0] = start;
            }

            public void onUploadsChanged(boolean queued) {
            }
        });
        waitFor(() -> loaded[0] == 0);
        LinkedList<FileInfo> files = WeiyunDataManager.getInstance().loadFiles("doc", 0, 60);
        assertEquals(1, files.size());
        assertEquals("manual.pdf", files.get(0).name);
        assertEquals(1, WeiyunDataManager.getInstance().getTotalCount("doc"));
    }
}
