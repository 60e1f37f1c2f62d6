// Stand-in for the app's long-link server, which is not part of this project. It speaks the Mars
// stand-in's frames (see MarsServiceProxy) on 127.0.0.1 and pushes each line typed on its input.
package server;

import com.tencent.mars.sample.chat.proto.Login;
import com.tencent.mars.sample.chat.proto.Messagepush;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MarsServer implements Closeable {
    private final ServerSocket serverSocket;
    private final Set<DataOutputStream> clients = ConcurrentHashMap.newKeySet();

    public MarsServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "MARS-SERVER").start();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "MARS-SERVER-CLIENT");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
        }
    }

    /** cmd 11 logs in (user_id > 0 and a loginid); cmd 12 succeeds only after a good login. */
    private void serve(Socket socket) {
        boolean loggedIn = false;
        DataOutputStream out = null;
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream())) {
            out = new DataOutputStream(socket.getOutputStream());
            clients.add(out);
            while (true) {
                byte[] body = new byte[in.readInt()];
                int cmdId = in.readInt();
                int seq = in.readInt();
                in.readFully(body);
                Login.LoginRequest request = Login.LoginRequest.parseFrom(body);
                boolean ok = cmdId == 11 ? request.getUserId() > 0 && !request.getLoginid().isEmpty()
                        : cmdId == 12 && loggedIn;
                loggedIn |= cmdId == 11 && ok;
                int errCode = ok ? 0 : 1;
                System.out.println("cmd " + cmdId + " seq " + seq + " user " + request.getUserId()
                        + " text " + request.getText() + " -> errCode " + errCode);
                send(out, cmdId, seq, Login.LoginResponse.newBuilder().setErrCode(errCode).build().toByteArray());
            }
        } catch (IOException e) {
            clients.remove(out);
        }
    }

    /** Pushes the body under cmdId (seq 0) to every connected client. */
    public void push(int cmdId, byte[] body) {
        System.out.println("push cmd " + cmdId + " to " + clients.size() + " client(s)");
        for (DataOutputStream out : clients) {
            try {
                send(out, cmdId, 0, body);
            } catch (IOException gone) {
                clients.remove(out);
            }
        }
    }

    private static void send(DataOutputStream out, int cmdId, int seq, byte[] body) throws IOException {
        synchronized (out) {
            out.writeInt(body.length);
            out.writeInt(cmdId);
            out.writeInt(seq);
            out.write(body);
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (DataOutputStream out : clients) {
            out.close();
        }
    }

    /** Args: [port], default 19007. Lines: CMD FROM TOPIC CONTENT... (cmd 10001: a MessagePush). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19007;
        MarsServer server = new MarsServer(port);
        System.out.println("MarsServer on 127.0.0.1:" + port + "; type CMD FROM TOPIC CONTENT... to push");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            try {
                String[] parts = line.trim().split("\\s+", 4);
                int cmdId = Integer.parseInt(parts[0]);
                server.push(cmdId, cmdId == 10001
                        ? Messagepush.MessagePush.newBuilder().setFrom(parts[1]).setTopic(parts[2])
                                .setContent(parts[3]).build().toByteArray()
                        : line.trim().split("\\s+", 2)[1].getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                System.out.println("usage: CMD FROM TOPIC CONTENT...");
            }
        }
    }
}
