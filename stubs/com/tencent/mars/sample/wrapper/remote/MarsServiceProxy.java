// Stand-in for Tencent Mars, which Maven Central does not serve and whose core is native code.
// The long link is one TCP connection. Frames, both ways: body length, cmd id and seq (each a
// 4-byte big-endian int), then the body. A task's answer comes back under its seq; seq 0 is a push.
package com.tencent.mars.sample.wrapper.remote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MarsServiceProxy {
    private static final Map<Integer, PushMessageHandler> pushListeners = new ConcurrentHashMap<>();
    private static final AtomicInteger lastSeq = new AtomicInteger();
    private static String host;
    private static int port;
    private static Link link;

    public static void setOnPushMessageListener(int cmdId, PushMessageHandler listener) {
        pushListeners.put(cmdId, listener);
    }

    /** Sends the task under its cmd id; it ends when its answer comes, or when the link fails. */
    public static void send(NanoMarsTaskWrapper<?, ?> task) {
        // Unlike Mars's proxy, which only queues the task for its service and returns, this stub
        // connects and writes on the caller's thread. So send blocks until the frame is written,
        // and a failed connect ends the task with errType 1 before send returns.
        int seq = lastSeq.incrementAndGet();
        Link current = null;
        try {
            byte[] body = task.encode();
            synchronized (MarsServiceProxy.class) {
                if (link == null) {
                    link = new Link(new Socket(host, port));
                }
                current = link;
                current.tasks.put(seq, task);
                current.out.writeInt(body.length);
                current.out.writeInt(task.cmdId());
                current.out.writeInt(seq);
                current.out.write(body);
                current.out.flush();
            }
        } catch (IOException e) {
            if (current == null || current.tasks.remove(seq) != null) {
                task.onTaskEnd(1, 0);
            }
        }
    }

    public static synchronized void setLonglinkSvrAddr(String host, int port) {
        MarsServiceProxy.host = host;
        MarsServiceProxy.port = port;
    }

    public static synchronized void clearTask() {
        if (link != null) {
            link.tasks.clear();
        }
    }

    /** Closes the connection; the tasks waiting on it fail. */
    public static synchronized void disconnect() {
        if (link != null) {
            link.close();
            link = null;
        }
    }

    private static class Link extends Thread {
        final Socket socket;
        final DataOutputStream out;
        final Map<Integer, NanoMarsTaskWrapper<?, ?>> tasks = new ConcurrentHashMap<>();

        Link(Socket socket) throws IOException {
            super("MARS-LONGLINK");
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    int cmdId = in.readInt();
                    int seq = in.readInt();
                    in.readFully(body);
                    if (seq == 0) {
                        PushMessageHandler listener = pushListeners.get(cmdId);
                        if (listener != null) {
                            listener.process(new PushMessage(cmdId, body));
                        }
                        continue;
                    }
                    NanoMarsTaskWrapper<?, ?> task = tasks.remove(seq);
                    if (task != null) {
                        try {
                            task.decode(body);
                            task.onTaskEnd(0, 0);
                        } catch (IOException e) {
                            task.onTaskEnd(2, 0);
                        }
                    }
                }
            } catch (IOException e) {
                synchronized (MarsServiceProxy.class) {
                    if (link == this) {
                        link = null;
                    }
                }
                close();
                for (Integer seq : tasks.keySet()) {
                    NanoMarsTaskWrapper<?, ?> task = tasks.remove(seq);
                    if (task != null) {
                        task.onTaskEnd(3, 0);
                    }
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
