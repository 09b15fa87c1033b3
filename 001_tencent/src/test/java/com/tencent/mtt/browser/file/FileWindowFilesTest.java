package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileWindowFilesTest {

    @Test
    public void folderListsFoldersFirstAndDeleteRemovesTheFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(folder, "zeta").mkdirs();
        File b = new File(folder, "b.pdf");
        File a = new File(folder, "a.txt");
        assertTrue(b.createNewFile() && a.createNewFile());

        Bundle args = new Bundle();
        args.putString("folderPath", folder.getPath());
        args.putBoolean("includeSubFolder", true);
        ArrayList<FSFileInfo> list = FileQueryManager.getInstance().queryFiles((byte) 1, args);
        assertEquals(3, list.size());
        assertEquals("zeta", list.get(0).fileName);
        assertEquals("a.txt", list.get(1).fileName);
        assertEquals("b.pdf", list.get(2).fileName);

        final boolean[] ended = new boolean[2];
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(a.getPath());
        DownloadTaskManager.getInstance().saveFileList(paths, new DownloadTaskManager.DownloadCallback() {
            public void onTransferStart(boolean started) {
            }

            public void onTransferEnd(boolean success) {
                ended[0] = true;
                ended[1] = success;
            }
        });
        for (int i = 0; i < 300 && !ended[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ended[0] && ended[1]);
        assertFalse(a.exists());
        assertTrue(b.exists());
    }
}
