/*
 * Logs only the cmd id and body length and never decodes the body. The service test counts these
 * lines under the tag "StatisticHandler", which TAG takes from the class name, so renaming the
 * class breaks that count.
 */
package com.solsazo.mars.mars_core;

import com.tencent.mars.sample.wrapper.remote.PushMessage;
import com.tencent.mars.xlog.Log;

/**
 * The last handler: logs every push that the handlers before it left, and consumes it.
 */
public class StatisticHandler extends BusinessHandler {
    public static String TAG = StatisticHandler.class.getSimpleName();

    @Override
    public boolean handleRecvMessage(PushMessage e) {
        Log.i(TAG, "push cmd %d, %d bytes", e.cmdId, e.buffer.length);
        return true;
    }
}
