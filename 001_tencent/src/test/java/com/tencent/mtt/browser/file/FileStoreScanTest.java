/*
 * Runs a full scan of emulated external storage through FileStoreManager and checks the FileStore
 * singleton's per-type counts and sizes, then checks that a rescan drops a deleted file. scan()
 * registers a listener, resumes the manager, and waits for the finish callback while idling the
 * main looper. It then unregisters the listener and returns the changed flag from that callback.
 * Because the manager and store are shared singletons, the test resets the store first so entries
 * from earlier tests do not leak in.
 */
package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.SparseIntArray;

import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.browser.file.store.FileStoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileStoreScanTest {

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    private static boolean scan() throws Exception {
        // Slot 0 records that onScanFinish ran and slot 1 holds its changed flag; an array is used
        // so the anonymous listener can write to it.
        final boolean[] result = new boolean[2];
        FileStoreManager.StoreListener listener = new FileStoreManager.StoreListener() {
            public void onScanStart() {
            }

            public void onScanProgress(boolean changed) {
            }

            public void onScanFinish(boolean changed) {
                result[0] = true;
                result[1] = changed;
            }
        };
        FileStoreManager.getInstance().addListener(listener);
        FileStoreManager.getInstance().resume();
        // Waits up to 500 rounds of 10 ms; idling the main looper lets callbacks posted to the
        // main thread run.
        for (int i = 0; i < 500 && !result[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The listener is removed before asserting, so a timed-out wait does not leave it attached
        // to the singleton manager.
        FileStoreManager.getInstance().removeListener(listener);
        assertTrue("scan finished", result[0]);
        return result[1];
    }

    @Test
    public void scanIndexesSdcardFilesByTypeAndDropsDeletedOnes() throws Exception {
        // Clears the shared store so the counts below reflect only the files written here.
        FilePickerWindowTest.resetStore();
        // The shadow storage is marked mounted before any file is written or scanned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        write(new File(sdcard, "DCIM/Camera/a.jpg"), 10);
        write(new File(sdcard, "DCIM/Camera/b.png"), 20);
        write(new File(sdcard, "Download/app.apk"), 30);
        write(new File(sdcard, "Download/notes.txt"), 5);
        write(new File(sdcard, ".hidden/c.jpg"), 5);

        assertTrue(scan());
        FileStore store = FileStore.getInstance();
        assertTrue(store.isLoaded());
        // Counts are keyed by the same byte type codes that getTotalSize and getFilesOfType take.
        SparseIntArray counts = store.getCounts();
        assertEquals(2, counts.get(2));
        assertEquals(1, counts.get(1));
        assertEquals(1, counts.get(5));
        assertEquals(3, counts.get(9));
        assertEquals(30, store.getTotalSize((byte) 2));

        // The delete is asserted, so the second scan is sure to see a real removal.
        assertTrue(new File(sdcard, "DCIM/Camera/a.jpg").delete());
        assertTrue(scan());
        // After the rescan, type 2 lists only b.png, so the deleted a.jpg was dropped from the
        // index rather than kept.
        ArrayList<FSFileInfo> photos = store.getFilesOfType((byte) 2);
        assertEquals(1, photos.size());
        assertEquals(new File(sdcard, "DCIM/Camera/b.png").getAbsolutePath(), photos.get(0).filePath);
        // The count under key 1 stays at 1 across the rescan.
        assertEquals(1, store.getCounts().get(1));
    }
}
