/*
 * Encodes a finished-download push as nested JCE structs: OfflineDownloadMessageSucceed goes in
 * OfflineDownloadMessage.body, which goes in CommMsg.data. The test hands this to
 * OfflineNotifier.handleMessage. It then checks that the task stored in OfflineTaskStore moved
 * from status 0 to 2, and that exactly one notification was posted, named after the file. Every
 * type list is emptied first, so only task t7 can be found.
 */
package com.tencent.mtt.browser.file.weiyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import MTT.CommMsg;
import MTT.OfflineDownloadMessage;
import MTT.OfflineDownloadMessageSucceed;
import MTT.OfflineTask;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineNotifier;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskStore;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** The push that an offline download finished: the stored task is done and the user is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiyunOfflinePushTest {
    /**
     * Serializes a struct with UTF-8 as the server encoding; each layer's bytes become a byte
     * field of the next layer, so encoding goes inside out.
     */
    private static byte[] bytes(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("UTF-8");
        struct.writeTo(out);
        return out.toByteArray();
    }

    @Test
    public void finishedPushMarksTheTaskDoneAndNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        MttApplication.sContext = app;
        for (String type : new String[] {"doc", "video", "audio", "zip", "package", "other"})
            OfflineTaskStore.instance.saveTasks(null, type, 0); // no tasks kept from earlier lists
        // The stored task starts at status 0 under the "doc" type, and the push carries the same
        // task object.
        OfflineTask task = new OfflineTask();
        task.taskId = "t7";
        task.fileName = "manual.pdf";
        task.status = 0;
        OfflineTaskStore.instance.saveTasks(Collections.singletonList(task), "doc", 0);

        OfflineDownloadMessageSucceed done = new OfflineDownloadMessageSucceed();
        done.task = task;
        OfflineDownloadMessage message = new OfflineDownloadMessage();
        // Here resultType 0 is paired with a succeeded body.
        message.resultType = 0;
        message.body = bytes(done);
        CommMsg msg = new CommMsg();
        msg.data = bytes(message);
        OfflineNotifier.handleMessage(msg);

        // Looked up by task id, the stored task is now at status 2.
        assertEquals(2, OfflineTaskStore.instance.findTask("t7").status);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification, whose ticker text is built from the file name in the push.
        assertEquals(1, shown.size());
        assertEquals("manual.pdf finished downloading to the cloud", String.valueOf(shown.get(0).tickerText));
    }
}
