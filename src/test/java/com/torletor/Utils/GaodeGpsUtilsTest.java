/*
 * Tests GaodeGpsUtils' one-shot and continuous AMap positioning by feeding fixes to Robolectric's
 * shadow LocationManager and reading the Lua call log. A one-shot requestGPS answers its Lua
 * function once with the held coordinates and then releases it. In continuous mode the getters
 * follow every fix but Lua receives nothing, and a pending request is released unanswered when a
 * later one-shot request is answered.
 */
package com.torletor.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.ht.tcs.CCXGame;
import com.ht.tcs.GameTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GaodeGpsUtilsTest {
    private ShadowLocationManager gps;

    /** The device's GPS reports a fix; AMap ignores fixes in its first ~3 s, so wait that long. */
    private List<String> fix(double lat, double lon) {
        // AMap does part of its work off the main thread, so background work is idled both before
        // and after the fix is injected.
        GameTestSupport.idleBackground();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Stamps the fix with the current elapsed time so it counts as fresh.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        GameTestSupport.idleBackground();
        ShadowLooper.idleMainLooper();
        GameTestSupport.idleAll();
        return GameTestSupport.luaCalls();
    }

    /** What Lua gets for a fix: the fix the getters hold. */
    private static String sent(int luaFunc) {
        GaodeGpsUtils g = GaodeGpsUtils.getInstance();
        return "function " + luaFunc + ": {\"result\":0,\"Latitude\":" + g.getGPSLatitude()
                + ",\"Longitude\":" + g.getGPSLongitude() + "}";
    }

    @Test
    public void requestGpsSendsOneFixAndContinuousModeSendsNone() {
        CCXGame game = Robolectric.buildActivity(CCXGame.class).setup().get();
        gps = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GaodeGpsUtils g = GaodeGpsUtils.getInstance();

        GaodeGpsUtils.requestGPS(7);
        List<String> calls = fix(39.9, 116.4);
        String first = sent(7);
        // One answer for function 7, built from the same getters, then its release.
        assertEquals(Arrays.asList(first, "release 7"), calls);
        // AMap shifts WGS-84 to GCJ-02.
        assertEquals(39.9014, g.getGPSLatitude(), 1e-3);
        assertEquals(116.4062, g.getGPSLongitude(), 1e-3);

        GaodeGpsUtils.requestGPS(8);
        GaodeGpsUtils.startContinuousLocation();
        fix(40.0, 116.5);
        // Still the two entries from the first request: continuous fixes send nothing to Lua, yet
        // the getters follow them.
        assertEquals(2, fix(40.1, 116.6).size());
        assertEquals(40.1010, g.getGPSLatitude(), 1e-3);

        GaodeGpsUtils.stopContinuousLocation();
        GaodeGpsUtils.requestGPS(9);
        // A single fix again (AMap may answer from its latest fix); the unanswered 8 is released.
        assertEquals(Arrays.asList(first, "release 7", "release 8", sent(9), "release 9"),
                fix(40.2, 116.7));
    }
}
