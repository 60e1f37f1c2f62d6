// Stand-in for Tencent Mars's sample wrapper, which Maven Central does not serve.
package com.tencent.mars.sample.wrapper.remote;

public interface PushMessageHandler {
    /** Called on the long link's reader thread. */
    void process(PushMessage message);
}
