/*
 * Decodes pushes whose cmdId is PUSHCMD as MessagePush protobufs and posts a MarsMessageEvent with
 * sender, content and topic on EventBus.
 */
package com.solsazo.mars.mars_core;

import com.tencent.mars.sample.chat.proto.Messagepush;
import com.tencent.mars.sample.wrapper.remote.PushMessage;
import com.tencent.mars.xlog.Log;

import org.greenrobot.eventbus.EventBus;

public class MessageHandler extends BusinessHandler {
    public static String TAG = MessageHandler.class.getSimpleName();

    public MessageHandler() {
    }

    @Override
    public boolean handleRecvMessage(PushMessage e) {
        try {
            // Any other cmdId returns false, which leaves the message for the next handler in
            // MainService.
            switch(e.cmdId) {
                case Constant.PUSHCMD:
                    Messagepush.MessagePush push = Messagepush.MessagePush.parseFrom(e.buffer);
                    EventBus.getDefault().post(new MarsMessageEvent(push.getFrom(), push.getContent(), push.getTopic()));
                    return true;
                default:
                    return false;
            }
        } catch (Exception ex) {
            // A parse failure is logged and reported as unhandled, so MainService passes the
            // message on to the next handler.
            Log.e(TAG, "%s", ex.toString());
            return false;
        }
    }
}
