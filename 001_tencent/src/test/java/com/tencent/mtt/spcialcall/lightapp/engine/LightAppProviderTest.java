/*
 * Checks LightAppContentProvider under the authority "mtt_x86_lightapp". A URI of the form
 * /appid/operation selects insert, get or delete. Insert returns the URI it was given, and get
 * returns the stored value for an appid and key. A delete whose condition names an unknown column
 * returns -1. A call from another uid whose package carries its own signature is refused with
 * SecurityException. tearDown resets the shadow binder so the changed calling uid does not reach
 * other tests.
 */
package com.tencent.mtt.spcialcall.lightapp.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightAppProviderTest {

    @After
    public void tearDown() {
        ShadowBinder.reset();
    }

    @Test
    public void insertThenGetReturnsTheRowAndStrangersAreRefused() {
        // Registers the provider with the resolver under this authority, so the content URIs below
        // reach it.
        Robolectric.setupContentProvider(LightAppContentProvider.class, "mtt_x86_lightapp");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("appid", "app1");
        values.put("key", "score");
        values.put("value", "42");
        Uri insertUri = Uri.parse("content://mtt_x86_lightapp/app1/insert");
        // A successful insert returns the same URI it was given.
        assertEquals(insertUri, resolver.insert(insertUri, values));

        Cursor c = resolver.query(Uri.parse("content://mtt_x86_lightapp/app1/get"), new String[] { "value" },
                "appid=? AND key=?", new String[] { "app1", "score" }, null);
        assertTrue(c.moveToFirst());
        assertEquals("42", c.getString(0));
        c.close();

        // The bad condition gives -1 rather than an exception.
        assertEquals(-1, resolver.delete(Uri.parse("content://mtt_x86_lightapp/app1/delete"), "nosuchcolumn=1", null));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // The other package gets its own signature bytes, set here only to differ from this app's.
        other.signatures = new Signature[] { new Signature("0102") };
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        // The next uid after this process's own is mapped to the other package, then made the
        // calling uid.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(Process.myUid() + 1, "com.example.other");
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        try {
            // The same insert that succeeded above must now throw SecurityException, because the
            // caller is the other package.
            resolver.insert(insertUri, values);
            fail("a caller of another app with another key was let in");
        } catch (SecurityException expected) {
        }
    }
}
