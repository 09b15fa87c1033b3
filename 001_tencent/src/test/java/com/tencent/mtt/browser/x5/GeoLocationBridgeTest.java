/*
 * Checks how the location bridge answers the engine callback: a first request accepts whatever fix
 * the location manager delivers, a later request ignores the fix it already knows and waits for a
 * newer one, and a request with location switched off fails at once. Fixes are injected through
 * the location manager shadow and reach the callback once the main looper is idled.
 */
package com.tencent.mtt.browser.x5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.smtt.service.ISmttServiceCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoLocationBridgeTest {
    /**
     * Holds the last fix delivered to the engine callback; reset to null to tell whether a request
     * delivered anything.
     */
    private final Location[] got = new Location[1];
    /**
     * JUnit makes a new test instance per test, so this starts at zero and the final check expects
     * exactly one failure.
     */
    private int failures = 0;

    private final ISmttServiceCallBack engine = new ISmttServiceCallBack() {
        public void geoLocationSucced(Location location) {
            got[0] = location;
        }

        public void geoLocationFailed() {
            failures++;
        }

        public IBinder asBinder() {
            return null;
        }
    };

    @Test
    public void engineGetsAFreshFixNotADayOldOneOrAFailureWhenLocationIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        // the engine's manager keeps the context of the test that first asked: this test's is made anew
        ReflectionHelpers.setField(BrowserEngine.getInstance(), "mGeolocationManager", null);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);

        GeoLocationBridge.getInstance().startGeolocation(engine);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        // Stamped 86,400,000 ms (24 × 3600 × 1000) before now, so it is a day old yet still
        // accepted by the first request.
        fix.setTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.5, got[0].getLatitude(), 0.001);
        GeoLocationBridge.getInstance().stopGeolocation();

        // the day-old fix is known now, but the next request waits for a new one
        got[0] = null;
        GeoLocationBridge.getInstance().startGeolocation(engine);
        // Null right after the call: starting again does not hand back the day-old fix already
        // seen.
        assertNull(got[0]);
        Location now = new Location(LocationManager.GPS_PROVIDER);
        now.setLatitude(30);
        now.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(now);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, got[0].getLatitude(), 0.001);

        GeoLocationBridge.getInstance().stopGeolocation();
        shadowOf(lm).setLocationEnabled(false);
        GeoLocationBridge.getInstance().startGeolocation(engine);
        // The failure arrives during startGeolocation itself, with no looper idle in between.
        assertEquals(1, failures);
    }
}
