/*
 * Tests GpsUtils on Robolectric's shadow LocationManager: initLocation either registers its
 * location listener and takes the last known GPS fix or, with GPS off, shows a toast and a dialog
 * that leads to the location settings screen. Turning the provider on afterwards registers the
 * listener without any further call, and turning it off again zeroes the held coordinates. Each
 * test clears the singleton so it starts from a fresh instance.
 */
package com.torletor.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.ht.tcs.CCXGame;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GpsUtilsTest {
    private CCXGame game;
    private ShadowLocationManager lm;
    private GpsUtils g;

    @Before
    public void startGame() throws Exception {
        // Clears the static instance so a listener or state from an earlier test does not carry
        // over.
        Field f = GpsUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        game = Robolectric.buildActivity(CCXGame.class).setup().get();
        lm = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
        g = GpsUtils.getInstance();
    }

    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void gpsOnListensAndGivesLastFix() {
        // Set before initLocation so that the last known location is there to be read.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9, 116.4));
        g.initLocation();
        assertTrue(g.isProvideGPSEnabled());
        assertTrue(lm.getLocationUpdateListeners().contains(g.locationListener));
        // A delta of 0 works because the double is narrowed to the same float on both sides.
        assertEquals(39.9f, g.getGPSLatitude(), 0);
        assertEquals(116.4f, g.getGPSLongitude(), 0);
    }

    /** The player turns GPS off before Lua asks: the monitored setting changes first. */
    @Test
    public void gpsOffAsksForSettingsAndTurningItOnListens() {
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        g.initLocation();
        assertFalse(g.isProvideGPSEnabled());
        assertFalse(lm.getLocationUpdateListeners().contains(g.locationListener));
        assertEquals("请打开GPS", ShadowToast.getTextOfLatestToast());
        // The dialog's positive button opens the settings screen once and openGPSSetting opens it
        // again, so two results are expected, both with request code 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        g.openGPSSetting();
        for (int i = 0; i < 2; i++) {
            IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
            assertEquals(0, settings.requestCode);
        }

        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only the provider changed; registering the listener here shows that GpsUtils reacts to
        // the setting itself.
        assertTrue(g.isProvideGPSEnabled());
        assertTrue(lm.getLocationUpdateListeners().contains(g.locationListener));
        lm.simulateLocation(fix(40.0, 116.5));
        assertEquals(40.0f, g.getGPSLatitude(), 0);

        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Lets whatever the disable queued run on the main looper before the fields are read
        // directly.
        ShadowLooper.idleMainLooper();
        assertEquals(0f, g.mGPSLatitude, 0);
        assertEquals(0f, g.mGPSLongitude, 0);
    }
}
