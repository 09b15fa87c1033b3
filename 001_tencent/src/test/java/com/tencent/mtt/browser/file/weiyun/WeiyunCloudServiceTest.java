/*
 * Feeds hand-built WUP list replies straight into WeiyunRequester.onWUPTaskSuccess, with no
 * network involved. The first test checks that a reply whose bound context names another user than
 * the requester's current one reaches no callback, success or failure. The second sets
 * WeiyunDataManager as the callback and checks that a delivered list is written to the cache
 * tables, where a fresh WeiyunDatabase can read it. reply() always binds a context for user 10001
 * and dir key "doc", so the requester's user id alone decides the outcome.
 */
package com.tencent.mtt.browser.file.weiyun;

import static org.junit.Assert.assertEquals;

import MTT.FileInfo;
import MTT.GetFileTypeRsp;
import MTT.GetListRsp;
import MTT.GetUploadInfoRsp;
import MTT.VerifyIndependentPasswordRsp;

import android.app.Application;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The fm client drops a reply meant for another account than the one signed in now; a list it takes is kept in the cache tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiyunCloudServiceTest {
    @Test
    public void listReplyForAnAccountSignedOutMeanwhileIsDropped() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        // Both the list and failure callbacks increment this counter, so any delivery at all is
        // counted.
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
        // The current user is 20002 while the reply carries 10001, so the reply must be dropped
        // without reaching either callback.
        requester.setUserId("20002");
        reply(requester, new GetListRsp());
        assertEquals(0, replies[0]);
        // Once the user ids match, exactly one callback fires.
        requester.setUserId("10001");
        reply(requester, new GetListRsp());
        assertEquals(1, replies[0]);
    }

    /** The servant's answer to user 10001's request for the doc list. */
    private static void reply(WeiyunRequester requester, GetListRsp rsp) {
        UniPacket packet = new UniPacket();
        packet.put("", 0);
        // The list response travels in the packet under the key "stRsp".
        packet.put("stRsp", rsp);
        WUPRequest request = new WUPRequest("fm", "getList", requester);
        request.setType((byte) 1);
        // RequestContext is an inner class, so it needs an enclosing requester instance; it is
        // bound to the request so the requester can match the reply against its current user.
        WeiyunRequester.RequestContext sent = requester.new RequestContext();
        sent.kind = 1;
        sent.userId = "10001";
        sent.dirKey = "doc";
        request.setBindObject(sent);
        requester.onWUPTaskSuccess(request, new WUPResponseBase(packet));
    }

    @Test
    public void listedFilesAreKeptInTheCacheTables() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        WeiyunRequester requester = new WeiyunRequester();
        // The real data manager receives the reply, so the list goes through the same path that
        // fills the cache.
        requester.callback = WeiyunDataManager.getInstance();
        requester.setUserId("10001");
        GetListRsp rsp = new GetListRsp();
        rsp.files = new ArrayList<FileInfo>();
        rsp.files.add(new FileInfo());
        rsp.files.get(0).name = "plan.txt";
        reply(requester, rsp);

        // as read after a restart
        WeiyunDatabase cache = new WeiyunDatabase();
        cache.createTables();
        // Reads the "doc" dir key that reply() bound, starting at 0 with a limit of 60; the first
        // row must be the one listed file.
        assertEquals("plan.txt", cache.loadCacheItems("doc", 0, 60).get(0).name);
    }
}
