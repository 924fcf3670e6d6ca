/*
 * Starts CCXGame under Robolectric and checks what onCreate sets up: the static instance, the AMap
 * location client, a background handler that runs off the main thread, GL-thread posts that run on
 * a thread named "GLThread", and the GPS monitor registered for the location providers setting.
 */
package com.ht.tcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.torletor.Utils.GaodeGpsUtils;
import com.torletor.Utils.GpsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCXGameTest {
    @Test
    public void startSetsInstanceThreadsAndGpsMonitor() {
        CCXGame game = Robolectric.buildActivity(CCXGame.class).setup().get();
        assertSame(game, CCXGame.getInstance());
        assertNotNull(GaodeGpsUtils.mLocationClient);

        final Thread[] ran = new Thread[2];
        game.getBackgroundThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                ran[0] = Thread.currentThread();
            }
        });
        game.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ran[1] = Thread.currentThread();
            }
        });
        // Neither runnable has run before the loopers are idled, so both entries in ran are filled
        // only after this call.
        GameTestSupport.idleAll();
        // The background handler's task must run somewhere other than the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
        assertEquals("GLThread", ran[1].getName());

        // The content observer must be registered for exactly the LOCATION_PROVIDERS_ALLOWED URI
        // that CCXGame uses.
        assertTrue(shadowOf(game.getContentResolver())
                .getContentObservers(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED))
                .contains(GpsUtils.getInstance().mGpsMonitor));
    }
}
