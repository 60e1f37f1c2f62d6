/*
 * Registers on the default EventBus before the service starts, so no event from startup is missed.
 * It starts the service through create and startCommand, then alternates idling the main looper
 * with 50 ms sleeps until the time is up. This lets the main thread run work that the service's
 * threads post to it. Destroying the service and unregistering come last.
 */
package com.solsazo.mars;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsazo.mars.mars_core.MarsMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: hosts the real service, as Android would, for -Drun.seconds (default 60) and prints
 * its log and each MarsMessageEvent. Run with mvn test -Dtest=ServiceRun; surefire skips it
 * otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRun {
    @Test
    public void run() throws InterruptedException {
        // Robolectric captures android.util.Log, which the xlog Log class writes to; this sends
        // those lines straight to standard output.
        ShadowLog.stream = System.out;
        EventBus.getDefault().register(this);
        ServiceController<YuYinMarsService> service = Robolectric.buildService(YuYinMarsService.class);
        service.create().startCommand(0, 1);
        // Long.getLong gives 60 when the property is absent or not a number; for example,
        // -Drun.seconds=5 ends the loop 5000 ms from now.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 60) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        service.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessage(MarsMessageEvent event) {
        System.out.println("MarsMessageEvent from " + event.getFrom() + ", topic " + event.getTopic()
                + ", content \"" + event.getContent() + "\"");
    }
}
