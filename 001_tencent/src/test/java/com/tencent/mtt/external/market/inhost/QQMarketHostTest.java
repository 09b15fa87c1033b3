/*
 * Checks the market host pieces from the outside: the content provider's software table through a
 * ContentResolver, and the market service through the intents it is started with. Before each test
 * the app context goes into the static MttApplication field and the engine is initialised. The
 * service test places an empty plug-in jar, posts a push command and checks that a notification
 * appears and the service stops itself, then asks for a usage update twice and expects an alarm
 * only for the first.
 */
package com.tencent.mtt.external.market.inhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MTT.TipsMsg;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QQMarketHostTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MttApplication.sContext = app;
        BrowserEngine.init(app);
    }

    /**
     * Builds a row of the software table with just a package name and a version.
     */
    private static ContentValues soft(String pkg, int version) {
        ContentValues values = new ContentValues();
        values.put("pkgname", pkg);
        values.put("version", version);
        return values;
    }

    @Test
    public void softwareTableAnswersInsertQueryUpdateDeleteAndUsage() {
        // Registers the provider under the mtt_x86_qqmarket authority so the resolver can reach
        // it.
        Robolectric.setupContentProvider(QQMarketContentProvider.class, "mtt_x86_qqmarket");
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(QQMarketContentProvider.INSERT_URI, soft("com.example.a", 1));
        resolver.insert(QQMarketContentProvider.INSERT_URI, soft("com.example.b", 2));

        ContentValues newer = new ContentValues();
        newer.put("version", 5);
        resolver.update(QQMarketContentProvider.UPDATE_URI, newer, "pkgname=?", new String[]{"com.example.a"});
        ContentValues usage = new ContentValues();
        usage.put("key_update_pkgnames", "com.example.a;com.example.c");
        // Returns 2 for a list naming one existing package and one absent one; the absent one
        // shows up in the query below, so the usage update adds rows as well as updating them.
        assertEquals(2, resolver.update(QQMarketContentProvider.UPDATE_USAGE_URI, usage, null, null));
        // Repeated once so each listed package has been counted twice, which the extend_int values
        // of 2 below confirm.
        resolver.update(QQMarketContentProvider.UPDATE_USAGE_URI, usage, null, null);
        assertEquals(1, resolver.delete(QQMarketContentProvider.DELETE_URI, "pkgname=?", new String[]{"com.example.b"}));

        // Sorted by package name, so a comes before c; b was deleted above.
        Cursor c = resolver.query(QQMarketContentProvider.QUERY_URI, new String[]{"pkgname", "version", "extend_int"},
                null, null, "pkgname");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("com.example.a", c.getString(0));
        assertEquals(5, c.getInt(1));
        // Version 5 comes from the earlier update, and extend_int 2 from the two usage updates.
        assertEquals(2, c.getInt(2));
        c.moveToNext();
        assertEquals("com.example.c", c.getString(0));
        assertEquals(2, c.getInt(2));
        c.close();

        // query/N limits the rows to N
        Cursor limited = resolver.query(Uri.withAppendedPath(QQMarketContentProvider.QUERY_URI, "1"), null, null, null, null);
        assertEquals(1, limited.getCount());
        limited.close();
    }

    @Test
    public void pushCommandReachesThePluginAndUsageUpdateRepeatsEveryTwoHours() throws Exception {
        File plugins = new File(app.getFilesDir(), "plugins");
        plugins.mkdirs();
        new File(plugins, "com.tencent.mtt.qqmarket.jar").createNewFile();

        TipsMsg tips = new TipsMsg();
        // The tip carries an empty but non-null extension payload before it is serialized into the
        // intent extra.
        tips.extInfo.data = new byte[0];
        JceOutputStream out = new JceOutputStream();
        tips.writeTo(out);
        Intent push = new Intent("com.tencent.mtt.qqmarket.engine.pushcmd").putExtra("tips", out.toByteArray());
        QQMarketService service = Robolectric.buildService(QQMarketService.class, push).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertTrue(shadowOf(service).isStoppedBySelf());

        Intent usage = new Intent("com.tencent.mtt.qqmarket.updateusage");
        Robolectric.buildService(QQMarketService.class, usage).create().startCommand(0, 1);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        // The first usage update stores a nonzero time for its run.
        assertTrue(QQMarketSettings.getLastUsageUpdateTime() > 0);

        // a second request inside the two hours schedules nothing new
        shadowOf(am).getScheduledAlarms().clear();
        // A new service instance with start id 2 still sees the stored time, so the two-hour check
        // holds across service instances.
        Robolectric.buildService(QQMarketService.class, usage).create().startCommand(0, 2);
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }
}
