/*
 * Push consumer contract: returning true from handleRecvMessage claims the message.
 */
package com.solsazo.mars.mars_core;

import com.tencent.mars.sample.wrapper.remote.PushMessage;

public abstract class BusinessHandler {
    public abstract boolean handleRecvMessage(PushMessage e);
}
