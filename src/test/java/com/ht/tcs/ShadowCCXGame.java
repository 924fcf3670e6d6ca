/*
 * A Robolectric shadow of CCXGame that takes the place of the native nativeStopMediaAnimation and
 * counts its calls.
 */
package com.ht.tcs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Plays the game's native library for CCXGame's native method: counts the calls. */
@Implements(CCXGame.class)
public class ShadowCCXGame extends ShadowActivity {
    /**
     * Static and never reset here, so a test should compare against the value it read before
     * acting.
     */
    public static int mediaAnimationStops;

    @Implementation
    protected static void nativeStopMediaAnimation() {
        mediaAnimationStops++;
    }
}
