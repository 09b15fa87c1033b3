/*
 * Checks that the selection bar's size label adds up both plain selected files and every file
 * nested under a selected folder. The test writes real files under the app's files directory,
 * selects one file and one folder, and starts the bar's size calculation. It then pumps the main
 * looper until the bar's first child shows text. The expected total is 100 + 200 + 300 = 600
 * bytes.
 */
package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileSelectionBarTest {

    /**
     * Writes a zero-filled file of the given length, creating parent folders first, and returns an
     * FSFileInfo that carries only its absolute path.
     */
    private static FSFileInfo file(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        FSFileInfo info = new FSFileInfo();
        info.filePath = f.getAbsolutePath();
        return info;
    }

    @Test
    public void selectedSizeCountsFilesInsideSelectedFolders() throws Exception {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        ArrayList<FSFileInfo> selection = new ArrayList<FSFileInfo>();
        selection.add(file(new File(dir, "one.txt"), 100));
        // These two files are not added to the selection, so they can count only through the
        // folder entry, one of them from a subfolder.
        file(new File(dir, "folder/two.jpg"), 200);
        file(new File(dir, "folder/sub/three.mp3"), 300);
        FSFileInfo folder = new FSFileInfo();
        folder.filePath = new File(dir, "folder").getAbsolutePath();
        selection.add(folder);

        FileSelectionBar bar = new FileSelectionBar(RuntimeEnvironment.getApplication());
        bar.startSizeCalculation(selection);
        TextView size = (TextView) bar.getChildAt(0);
        // Waits up to 200 rounds of 10 ms each; idling the main looper lets a result posted to the
        // main thread reach the label.
        for (int i = 0; i < 200 && size.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // 100 from one.txt, plus 200 and 300 from the folder tree, gives 600.
        assertEquals("Selected: 600B", size.getText().toString());
    }
}
