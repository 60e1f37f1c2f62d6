/*
 * Keeps everything of ShadowPausedSystemClock except sleep, which here blocks the calling thread
 * for real through Thread.sleep. An interrupt ends the wait early and is not rethrown, so the
 * caller sees a normal return.
 */
package com.solsazo.mars;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep returns at once; the status loop needs real time between sends.
 * Named in robolectric.properties, so the start and every test use it.
 */
@Implements(SystemClock.class)
public class ShadowRealSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
