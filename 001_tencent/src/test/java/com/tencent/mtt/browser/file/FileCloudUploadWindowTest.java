package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import MTT.FileInfo;

import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.FileTypeItemView;
import com.tencent.mtt.browser.file.weiyun.WeiyunDataManager;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;

/** Window 105's upload pick sends two files to the cloud drive; its doc page lists them; one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class FileCloudUploadWindowTest {
    private final int[] loads = {0};

    @After
    public void tearDown() throws Exception {
        new FilePickerWindowTest().tearDown();
        WupServer.stop();
    }

    private LinkedList<FileInfo> listDocs(int count) throws Exception {
        WeiyunDataManager cloud = WeiyunDataManager.getInstance();
        for (int i = 0; i < 100 && cloud.getTotalCount("doc") != count; i++) {
            int before = loads[0];
            cloud.requestFiles("doc", 0, 60, new WeiyunDataManager.WeiyunDataCallback() {
                public void onLoadFailed(int errorCode) {
                }

                public void onPageLoaded(int start) {
                    loads[0]++;
                }

                public void onUploadsChanged(boolean queued) {
                }
            });
            for (int j = 0; j < 50 && loads[0] == before; j++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        assertEquals(count, cloud.getTotalCount("doc"));
        return cloud.loadFiles("doc", 0, 60);
    }

    @Test
    public void uploadPickIsListedInTheCloudAndDeletedThere() throws Exception {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        WupServer.start(RuntimeEnvironment.getApplication());
        AccountInfo account = new AccountInfo();
        account.qq = "10003";
        account.A2 = "ticket";
        BrowserEngine.getInstance().getAccountService().login(account);
        WeiyunDataManager.getInstance().load();

        // as the cloud page's upload menu opens it: multi pick with selectTo 1
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 5), 4, 1, "Download/plan.txt", "Download/report.pdf");
        FilePickerWindowTest.tap(rows.get(0));
        FilePickerWindowTest.tap(rows.get(1));
        BrowserEngine.getInstance().getWindowLayer().findViewById(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(105));

        LinkedList<FileInfo> files = listDocs(2);

        // with the types known (as after a visit), the cloud page as the offline toast opens it; doc tapped
        WeiyunDataManager.getInstance().loadFileTypes(false);
        for (int i = 0; i < 100 && WeiyunDataManager.getInstance().needsScan(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        FunctionWindowManager.getInstance().openWindow(105, FileBrowserController.createPageBundle(FilePageParams.createCloudParam(true), true));
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FilePickerWindowTest.layout(layer, new ArrayList<FileItemBase>());
        FilePickerWindowTest.tap(FileEditWindowTest.find(layer, FileTypeItemView.class));
        ArrayList<FileItemBase> rows2 = new ArrayList<FileItemBase>();
        for (int i = 0; i < 100 && rows2.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            rows2.clear();
            FilePickerWindowTest.layout(layer, rows2);
        }
        assertEquals(2, rows2.size());
        assertEquals(files.get(0).name, rows2.get(0).fileItem.fileName);

        WeiyunDataManager.getInstance().handleFileInfo(files.get(0), false, true, true, false);
        assertEquals(1, listDocs(1).size());
    }
}
