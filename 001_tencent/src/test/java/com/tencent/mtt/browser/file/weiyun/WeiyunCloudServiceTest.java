package com.tencent.mtt.browser.file.weiyun;

import static org.junit.Assert.assertEquals;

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

/** The fm client drops a reply meant for another account than the one signed in now. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiyunCloudServiceTest {
    @Test
    public void listReplyForAnAccountSignedOutMeanwhileIsDropped() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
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
}
