// Stand-in for Tencent Mars's sample wrapper, which Maven Central does not serve.
package com.tencent.mars.sample.wrapper.remote;

/** A frame that the server pushed (seq 0). */
public class PushMessage {
    public final int cmdId;
    public final byte[] buffer;

    public PushMessage(int cmdId, byte[] buffer) {
        this.cmdId = cmdId;
        this.buffer = buffer;
    }
}
