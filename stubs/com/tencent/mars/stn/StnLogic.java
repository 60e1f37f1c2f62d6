// Stand-in for Tencent Mars, which Maven Central does not serve: the transport's settings.
package com.tencent.mars.stn;

import com.tencent.mars.sample.wrapper.remote.MarsServiceProxy;

public class StnLogic {
    /** The long link dials the first port. The system property mars.host, when set, replaces host. */
    public static void setLonglinkSvrAddr(String host, int[] ports) {
        MarsServiceProxy.setLonglinkSvrAddr(System.getProperty("mars.host", host), ports[0]);
    }

    /** Drops the tasks still waiting for an answer, without callbacks. */
    public static void clearTask() {
        MarsServiceProxy.clearTask();
    }
}
