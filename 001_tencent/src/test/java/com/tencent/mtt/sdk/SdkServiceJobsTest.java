/*
 * Covers two jobs of the SDK service. SdkConfig.setEnabled adds enabled_v2=true to sdk.conf in the
 * X5 installer's config folder, keeps the keys already there, and leaves the file with mode
 * rw-r--r--. PushActivator.activatePush with 1 starts PushRemoteService at once with the daemon
 * action. With 0, two calls in a row lead to a single start with the SDK action, later than 29
 * seconds and no later than 60.
 */
package com.tencent.mtt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.service.PushRemoteService;
import com.tencent.mtt.browser.x5.install.X5Installer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkServiceJobsTest {

    @Test
    public void enableFlagIsWrittenBesideOtherKeysReadableByAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is written first with another key, so the test can show that setEnabled keeps
        // existing keys rather than replacing the file.
        File conf = new File(X5Installer.getInstance(app).getConfigDir(), "sdk.conf");
        FileOutputStream out = new FileOutputStream(conf);
        out.write("other=1\n".getBytes());
        out.close();

        SdkConfig.setEnabled(app, true);

        Properties props = new Properties();
        FileInputStream in = new FileInputStream(conf);
        props.load(in);
        in.close();
        assertEquals("true", props.getProperty("enabled_v2"));
        assertEquals("1", props.getProperty("other"));
        // The mode is read with java.nio, which needs a POSIX file system on the machine running
        // the test.
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(conf.toPath())));
    }

    @Test
    public void daemonPushStartsAtOnceAndSdkPushOnceAfterTheDelay() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        // Mode 1 starts the service right away, so it is already recorded with no looper time
        // passing.
        PushActivator.activatePush(app, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.tencent.mtt.service.ACTION_PUSH_ACTIVATED_BY_DAEMON", started.getAction());
        assertEquals(PushRemoteService.class.getName(), started.getComponent().getClassName());

        // Two calls in a row must still produce only one delayed start, as the check at 524
        // confirms.
        PushActivator.activatePush(app, 0);
        PushActivator.activatePush(app, 0);
        // Nothing has started after 29 seconds. A further 31 seconds, 60 in all, is enough for the
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals("com.tencent.mtt.service.ACTION_PUSH_ACTIVATED_BY_SDK", shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
