// Stand-in for Tencent Mars, which Maven Central does not serve: app events for the long link.
package com.tencent.mars;

import com.tencent.mars.sample.wrapper.remote.MarsServiceProxy;

public class BaseEvent {
    /** Mars only tunes its heartbeat by this; the stand-in sends none. */
    public static void onForeground(boolean forward) {
    }

    /** Drops the connection, so the next task dials again. */
    public static void onNetworkChange() {
        MarsServiceProxy.disconnect();
    }

    public static void onDestroy() {
        MarsServiceProxy.disconnect();
    }
}
