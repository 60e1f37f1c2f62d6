/*
 * Queues push messages from the Mars proxy and dispatches them on one background thread. process
 * only offers to an unbounded queue, so the calling thread does not block. The PUSH-RECEIVER
 * thread takes messages in arrival order and hands each one to MessageHandler, then
 * StatisticHandler, stopping at the first that returns true. The constructor starts that thread,
 * so each instance owns its own receiver.
 */
package com.solsazo.mars.mars_core;

import com.tencent.mars.sample.wrapper.remote.PushMessage;
import com.tencent.mars.sample.wrapper.remote.PushMessageHandler;

import java.util.concurrent.LinkedBlockingQueue;

public class MainService implements PushMessageHandler {
    public static String TAG = "Mars.Sample.MainService";
    private LinkedBlockingQueue<PushMessage> pushMessages = new LinkedBlockingQueue<PushMessage>();

    /**
     * The array order sets priority: handlers[0] sees every message first.
     */
    private BusinessHandler[] handlers = new BusinessHandler[2];

    private Thread recvThread;

    public MainService() {
        handlers[0] = new MessageHandler();
        handlers[1] = new StatisticHandler();
        start();
    }

    public void start() {
        // The guard keeps repeated start calls from creating a second receiver thread.
        if (recvThread == null) {
            recvThread = new Thread(pushReceiver, "PUSH-RECEIVER");
            recvThread.start();
        }
    }

    // Hands each queued push to the first handler that accepts it
    private final Runnable pushReceiver = new Runnable() {
        @Override
        public void run() {
            while(true) {
                try {
                    // take blocks until a message is queued, so the thread idles without spinning.
                    PushMessage e = pushMessages.take();
                    if(e != null) {
                        for(BusinessHandler handler : handlers) {
                            if(handler.handleRecvMessage(e)) {
                                break;
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    // An interrupt does not end the loop; it is logged, the thread waits one
                    // second, and then it resumes taking messages.
                    ex.printStackTrace();

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    };

    @Override
    public void process(PushMessage e) {
        // offer on an unbounded LinkedBlockingQueue does not fail for capacity, but a null message
        // throws NullPointerException.
        this.pushMessages.offer(e);
    }
}
