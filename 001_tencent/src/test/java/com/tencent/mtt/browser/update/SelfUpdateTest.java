/*
 * Drives the self-update flow under Robolectric against a server started in setUp, whose upgrade
 * servant's newest build decides what an update check returns. Each test reads the outcome from a
 * toast, a dialog, a download button or the next started activity. Checks finish asynchronously,
 * so every test idles the main looper in bounded rounds with short real sleeps until the expected
 * result appears or about a hundred rounds pass. setUp hands the application context to the
 * engine, network and download helpers before it starts the server. tearDown closes all function
 * windows and stops the server, so neither stays for the next test.
 */
package com.tencent.mtt.browser.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.find;
import static com.tencent.mtt.testsupport.AppFixture.findText;

import MTT.UpgradeRsp;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.http.Apn;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.update.UpdateSettingView;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.UpgradeServant;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfUpdateTest {
    private Application app;
    /**
     * The upgrade servant of the server started in setUp; each test sets the newest build on it
     * before any check runs.
     */
    private UpgradeServant servant;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        Apn.setApplicationContext(app);
        com.tencent.downloadprovider.DownloadProviderHelper.setContext(app);
        servant = (UpgradeServant) WupServer.start(app).getServant("upgrade");
    }

    @After
    public void tearDown() {
        com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().closeAll();
        WupServer.stop();
    }

    /**
     * Runs one update check on manager and returns the first response its listener gets. The
     * result is null when nothing comes within 100 rounds of 250 ms looper time plus a 50 ms
     * sleep, and an interrupt ends the wait early with whatever was found.
     */
    private UpgradeRsp check(final UpdateManager manager) {
        final AtomicReference<UpgradeRsp> found = new AtomicReference<UpgradeRsp>();
        manager.setListener(new UpdateManager.UpdateListener() {
            public void onUpdateReceived(UpgradeRsp rsp) {
                found.set(rsp);
            }
        });
        // The listener is set before the check starts, so a response that arrives quickly is not
        // missed.
        manager.startUpdateCheck();
        for (int i = 0; i < 100 && found.get() == null; i++) {
            // Advancing the main looper's clock lets posted and delayed callbacks run, and the
            // sleep gives work on other threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return found.get();
    }

    /** The settings window, its "Check for updates" row. */
    private void checkFromTheSettingsWindow() {
        // Sets the static application context and attaches the fixture before opening window 104,
        // then idles so the window's views exist when the row's text is searched and its parent
        // clicked.
        com.tencent.mtt.x86.MttApplication.sContext = app;
        AppFixture.attach();
        com.tencent.mtt.base.functionwindow.FunctionWindowManager.getInstance().openWindow(104);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(BrowserEngine.getInstance().getWindowLayer(), "Check for updates").getParent()).performClick();
    }

    @Test
    public void checkWithTheCurrentVersionSaysItIsTheLatest() throws Exception {
        // The newest build equals the current 5.0.0, with empty notes and an empty package.
        servant.setNewestBuild("5.0.0", "", new byte[0]);
        checkFromTheSettingsWindow();
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertEquals("You have the latest version", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The check also stores the first-update setting as the current version followed by ":2".
        assertEquals("5.0.0:2", BrowserEngine.getInstance().getPublicSettings().getFirstUpdate());
    }

    @Test
    public void checkFromTheSettingsWindowShowsTheUpdatePage() throws Exception {
        servant.setNewestBuild("5.1.0", "Faster pages.", new byte[] {1, 2, 3});
        checkFromTheSettingsWindow();
        android.app.Dialog dialog = null;
        // The loop ends only when the latest dialog's content holds an UpdateSettingView as its
        // first child, or after 100 rounds; in that case dialog may still be null or some other
        // dialog.
        for (int i = 0; i < 100 && (dialog == null || !(dialog.findViewById(android.R.id.content) instanceof ViewGroup)
                || !(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof UpdateSettingView)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog.isShowing());
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        // collectTexts wraps each text in bars, so "|New version: 5.1.0|" must be one TextView's
        // whole text. The notes line is matched without bars and may be part of a longer text.
        assertTrue(texts.toString(), texts.indexOf("|New version: 5.1.0|") >= 0);
        assertTrue(texts.toString(), texts.indexOf("|Current version: 5.0.0|") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Faster pages.") >= 0);
        assertTrue(texts.toString(), texts.indexOf("|Update|") >= 0);
    }

    @Test
    public void automaticCheckAtStartOffersTheNewerBuild() throws Exception {
        servant.setNewestBuild("5.1.0", "Faster pages.", new byte[] {1});
        AppFixture.attach();
        // Sends request 1 from the engine's update manager straight through the task proxy,
        // without the settings window, and expects the newer version to appear in an alert dialog.
        com.tencent.mtt.base.wup.WUPTaskProxy.send(BrowserEngine.getInstance().getUpdateManager().createRequest(1));
        android.app.AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.indexOf("5.1.0") >= 0);
    }

    @Test
    public void updatePageDownloadsTheBuildThenInstallsIt() throws Exception {
        servant.setNewestBuild("5.1.0", "Faster pages.", new byte[] {1, 2, 3, 4});
        // Gets a real response from the server first and then passes it to the page under the
        // bundle key upgradeRsp.
        UpgradeRsp rsp = check(new UpdateManager());
        Bundle bundle = new Bundle();
        bundle.putSerializable("upgradeRsp", rsp);
        AppFixture.startOnWifi();
        UpdateSettingView page = new UpdateSettingView(bundle);
        com.tencent.mtt.browser.setting.update.UpdateButton button = find(page, com.tencent.mtt.browser.setting.update.UpdateButton.class);
        button.performClick();
        // The download service is built and started by hand for the button's download, and the
        // finally block destroys it even when an assertion fails.
        org.robolectric.android.controller.ServiceController<com.tencent.downloadprovider.QBDownloadService> service =
                org.robolectric.Robolectric.buildService(com.tencent.downloadprovider.QBDownloadService.class).create().startCommand(0, 1);
        try {
            // Waits up to 200 rounds of 25 ms for status 102. Only then does a second click start
            // the install activity, whose file length of 4 equals the four bytes given to the
            // servant.
            for (int i = 0; i < 200 && button.getStatus() != 102; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals(102, button.getStatus());
            button.performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", intent.getType());
            assertEquals(4, new File(intent.getData().getPath()).length());
        } finally {
            service.destroy();
        }
    }

    /**
     * Appends each TextView's text between bars, depth first in child order; a view that is both
     * TextView and ViewGroup is appended and also descended into.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append('|').append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void downloadedPackageGoesToTheSystemInstaller() throws Exception {
        // The file is empty, and the test checks only that onDownloadComplete starts a VIEW intent
        // with the package MIME type that points at this exact path.
        File apk = new File(app.getFilesDir(), "browser_5.1.0.apk");
        apk.createNewFile();
        BrowserEngine.getInstance().getUpdateManager().onDownloadComplete(apk);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk.getAbsolutePath(), intent.getData().getPath());
    }
}
