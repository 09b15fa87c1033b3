/*
 * Checks how another app opens a local file in the reader. A VIEW intent with a file URI and
 * text/plain type resolves to ThirdCallFileReaderActivity in this package. That activity opens
 * function window 110 and shows the file's text. A later document request delivered to the running
 * activity as a new intent shows the second file's name. Helpers write UTF-8 files into the app's
 * files folder and collect the text of every TextView in the window's view tree. tearDown closes
 * all function windows so no window stays open for the next test.
 */
package com.tencent.mtt.external.reader.thirdcall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThirdCallReaderTest {
    @After
    public void tearDown() {
        // Without this, a window opened here would still count as open in a later test.
        FunctionWindowManager.getInstance().closeAll();
    }

    /**
     * Overwrites any file of the same name and writes the text as UTF-8 bytes.
     */
    private static File textFile(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Walks the tree depth first, parent before children. Every TextView subclass counts, so
     * button labels are collected too.
     */
    private static void findTexts(View v, ArrayList<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static ArrayList<String> texts(ThirdCallFileReaderActivity activity) {
        ArrayList<String> out = new ArrayList<String>();
        findTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void localTextFileFromAnotherAppOpensInTheReaderWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MttApplication.sContext = app;
        BrowserEngine.init(app);
        File first = textFile("notes.txt", "Chapter one");
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(first), "text/plain")
                .setClass(app, ThirdCallFileReaderActivity.class);
        // The explicit intent at 296 bypasses intent resolution. This separate lookup, limited to
        // this package, checks that a manifest filter really matches a text/plain file URI.
        assertNotNull(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(first), "text/plain").setPackage(app.getPackageName()), 0));

        ActivityController<ThirdCallFileReaderActivity> controller =
                Robolectric.buildActivity(ThirdCallFileReaderActivity.class, intent).setup();
        // Work the activity posted while starting, such as opening the window, runs only when the
        // main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(110));
        assertTrue(texts(controller.get()).contains("Chapter one"));

        // another app's document request while open shows the new document
        File second = textFile("other.txt", "Second book");
        // The second document is described by sdk type 0, its path, and the format
        // "extraFunction".
        Bundle extras = new Bundle();
        extras.putInt("key_reader_sdk_type", 0);
        extras.putString("key_reader_sdk_path", second.getPath());
        extras.putString("key_reader_sdk_format", "extraFunction");
        // newIntent delivers the request to the activity already running instead of creating a new
        // one.
        controller.newIntent(new Intent("com.tencent.QQBrowser.action.sdk.document").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        // The first argument prints the collected texts if the check fails. The file's name is
        // expected here, not its contents.
        assertTrue(texts(controller.get()).toString(), texts(controller.get()).contains(second.getName()));
    }
}
