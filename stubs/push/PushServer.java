/*
 * Stands in for the app's push server (the own long connection of PushService, unnamed.PushConnection), which can't be
 * had here. It listens where src/main/assets/address.xml's push entry (server_type="2") points and reads and writes the
 * connection's packets (PushPacket: 4-byte length, then a 2-byte command, a 4-byte id and the body): a login (1) names
 * the user, whose messages of data/messages.txt not yet acknowledged it sends as message packets (3) with the JSON
 * payload HxMessageAdapter reads; a heartbeat (2) is answered with a heartbeat, an acknowledgement (4) marks that
 * message delivered to the user.
 * Start it alone: mvn -B -q compile && java -cp target/classes push.PushServer
 */
package push;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushServer {

    static final int CMD_LOGIN = 1;
    static final int CMD_HEARTBEAT = 2;
    static final int CMD_MESSAGE = 3;
    static final int CMD_ACK = 4;

    /** One line of the data file: the user it goes to and its fields. */
    static final class Message {
        final String user;
        final String id;
        final String time;
        final String title;
        final String content;
        final String cv;
        final String channel;

        Message(String[] f) {
            user = f[0];
            id = f[1];
            time = f[2];
            title = f[3];
            content = f[4];
            cv = f[5];
            channel = f[6];
        }

        /** The payload: id, type, time, and in "cn" the JSON text of title, content, cv and channel. */
        String payload() {
            String cn = "{\"tl\":" + quote(title) + ",\"cn\":" + quote(content) + ",\"cv\":" + quote(cv) + ",\"fm\":"
                    + quote(channel) + "}";
            return "{\"id\":" + quote(id) + ",\"mt\":\"1\",\"ct\":" + quote(time) + ",\"cn\":" + quote(cn) + "}";
        }
    }

    private final InetSocketAddress address;
    private final List<Message> messages = new ArrayList<>();
    /** Each user's acknowledged message ids. */
    private final Map<String, Set<String>> delivered = new HashMap<>();
    private ServerSocket listener;

    public PushServer(File root) throws IOException {
        Matcher entry = Pattern.compile("<server[^>]*ip=\"([^\"]+)\"\\s+tcp_port=\"(\\d+)\"[^>]*server_type=\"2\"")
                .matcher(new String(Files.readAllBytes(new File(root, "src/main/assets/address.xml").toPath()),
                        StandardCharsets.UTF_8));
        if (!entry.find()) {
            throw new IOException("no push server (server_type 2) in address.xml");
        }
        address = new InetSocketAddress(InetAddress.getByName(entry.group(1)), Integer.parseInt(entry.group(2)));
        for (String line : Files.readAllLines(new File(root, "stubs/push/data/messages.txt").toPath(),
                StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                messages.add(new Message(line.split("\t")));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new PushServer(new File(".")).start();
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        if (listener != null) {
            return;
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(address);
        listener = socket;
        System.out.println("push server: listening on " + address);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    Thread serve = new Thread(() -> serve(client), "push-server-connection");
                    serve.setDaemon(true);
                    serve.start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "push-server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized void stop() throws IOException {
        if (listener != null) {
            listener.close();
            listener = null;
        }
    }

    private void serve(Socket client) {
        String user = null;
        List<Message> sent = new ArrayList<>();
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            while (true) {
                int length = in.readInt();
                if (length < 6) {
                    return;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                ByteBuffer buffer = ByteBuffer.wrap(frame);
                int command = buffer.getShort() & 0xFFFF;
                int id = buffer.getInt();
                String body = new String(frame, 6, length - 6, StandardCharsets.UTF_8);
                if (command == CMD_LOGIN) {
                    user = body.trim();
                    System.out.println("push server: user " + user + " signed in");
                    for (Message message : pending(user)) {
                        sent.add(message);
                        send(out, CMD_MESSAGE, sent.size(), message.payload());
                    }
                } else if (command == CMD_HEARTBEAT) {
                    send(out, CMD_HEARTBEAT, id, "");
                } else if (command == CMD_ACK && user != null && id >= 1 && id <= sent.size()) {
                    synchronized (delivered) {
                        delivered.computeIfAbsent(user, u -> new HashSet<>()).add(sent.get(id - 1).id);
                    }
                }
            }
        } catch (IOException closed) {
            // the app went away
        }
    }

    /** The user's messages that the user has not acknowledged yet, in the file's order. */
    private List<Message> pending(String user) {
        List<Message> list = new ArrayList<>();
        synchronized (delivered) {
            Set<String> done = delivered.getOrDefault(user, new HashSet<>());
            for (Message message : messages) {
                if (message.user.equals(user) && !done.contains(message.id)) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    private static void send(OutputStream out, int command, int id, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(4 + 6 + bytes.length);
        buffer.putInt(6 + bytes.length).putShort((short) command).putInt(id).put(bytes);
        out.write(buffer.array());
        out.flush();
    }

    private static String quote(String text) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }
}
