/*
 * Stands in for the app's quote/trade server (the one TCP server that the app's sessions talk to), which can't be had
 * here. It listens on each address that src/main/assets/address.xml names, reads and writes the client's frames (13-byte mark,
 * 24-byte head), answers the session's start ("info" handshake and the sign-auth packet) and hands every page
 * request to the desk that serves its frame id; the quote desk answers from data/market.txt beside it, the update
 * desk (the app's update check) from data/update.properties, the HK Connect lists from data/connect.txt, the users'
 * desk (quote-user login) and the profit analysis's desk (ProfitDesk) from data/accounts.txt.
 * Start it alone: mvn -B -q compile && java -cp target/classes server.QuoteServer
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuoteServer {

    /** Serves the requests of some frame ids. */
    public interface Desk {
        void answer(Request request, Connection to) throws IOException;
    }

    static final int TYPE_HANDSHAKE = 0x100000;
    static final int FRAME_AUTH = -256;
    /** The connection info's requests: this server's address, and all address.xml's quote servers. */
    static final int FRAME_ADDRESS = 2200;
    static final int FRAME_SERVERS = 2298;
    static final int AUTH_FRAME = 2201;
    static final int AUTH_INSTANCE = 8890;

    public final Market market;
    private final Desk quotes;
    private final TradeDesk trades;
    public final UpdateDesk updates;
    private final Map<Integer, Desk> desks = new HashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final List<InetSocketAddress> addresses = new ArrayList<>();
    private final StringBuilder allServers = new StringBuilder();
    private final List<ServerSocket> listeners = new CopyOnWriteArrayList<>();
    private final List<Thread> acceptors = new CopyOnWriteArrayList<>();

    public QuoteServer(File root) throws IOException {
        market = Market.load(new File(root, "stubs/server/data/market.txt"));
        quotes = new QuoteDesk(market, Market.load(new File(root, "stubs/server/data/connect.txt")));
        trades = new TradeDesk(market, root);
        updates = new UpdateDesk(root);
        UserDesk users = new UserDesk(root);
        desks.put(UserDesk.FRAME, users);
        desks.put(UserDesk.VERIFY_FRAME, users);
        desks.put(UserDesk.ACTIVATE_FRAME, users);
        desks.put(ProfitDesk.FRAME, new ProfitDesk(root));
        desks.put(WarningDesk.FRAME, new WarningDesk(market));
        Matcher address = Pattern.compile("<server(?![^>]*server_type=\"2\")[^>]*?ip=\"([^\"]+)\"\\s+tcp_port=\"(\\d+)\"").matcher(
                new String(Files.readAllBytes(new File(root, "src/main/assets/address.xml").toPath()),
                        StandardCharsets.UTF_8));
        if (!address.find()) {
            throw new IOException("no server in address.xml");
        }
        do {
            allServers.append(address.group(1)).append(':').append(address.group(2)).append('\n');
            addresses.add(new InetSocketAddress(InetAddress.getByName(address.group(1)),
                    Integer.parseInt(address.group(2))));
        } while (address.find());
        desks.put(FRAME_ADDRESS, (request, to) -> to.send(1, request.packageId, FRAME_ADDRESS, request.instanceId, null,
                (to.socket.getLocalAddress().getHostAddress() + ":" + to.socket.getLocalPort())
                        .getBytes(StandardCharsets.UTF_8)));
        desks.put(FRAME_SERVERS, (request, to) -> to.send(1, request.packageId, FRAME_SERVERS, request.instanceId, null,
                allServers.toString().trim().getBytes(StandardCharsets.UTF_8)));
    }

    public static void main(String[] args) throws Exception {
        new QuoteServer(new File(".")).start();
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        for (InetSocketAddress address : addresses) {
            if (listeners.stream().anyMatch(l -> l.getLocalSocketAddress().equals(address))) {
                continue;
            }
            ServerSocket listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(address);
            listeners.add(listener);
            System.out.println("server: listening on " + address);
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Connection connection = new Connection(listener.accept());
                        System.out.println("server: app connected");
                        connections.add(connection);
                        new Thread(connection, "server-connection").start();
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }, "server-accept");
            accept.setDaemon(true);
            accept.start();
            acceptors.add(accept);
        }
    }

    /** Drops every open connection (the app sees its session break); the server keeps listening. */
    public void dropConnections() {
        for (Connection connection : connections) {
            connection.close();
        }
    }

    public synchronized void stop() throws IOException {
        for (ServerSocket listener : listeners) {
            listener.close();
        }
        listeners.clear();
        // a listener's port is free once the thread blocked in its accept has left it
        for (Thread accept : acceptors) {
            try {
                accept.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        acceptors.clear();
        dropConnections();
    }

    Desk deskFor(int frameId) {
        return desks.getOrDefault(frameId, quotes);
    }

    /** One app session: reads its frames and answers them. */
    public final class Connection implements Runnable {
        private final Socket socket;
        private final OutputStream out;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                byte[] body;
                while ((body = readFrame(in)) != null) {
                    handle(body);
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    System.out.println("server: connection ends: " + e);
                }
            } finally {
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }

        private void handle(byte[] body) throws IOException {
            ByteBuffer head = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            int type = head.getInt();
            int id = head.getInt();
            int frameId = head.getInt();
            head.getInt();
            int textLength = head.getInt();
            byte[] rest = java.util.Arrays.copyOfRange(body, 24, body.length);
            if ((type & 0xf0000000) == 0x70000000) {
                rest = Base64.getDecoder().decode(rest);
            }
            if (trades.take(body, this)) {
                return;
            } else if (type == TYPE_HANDSHAKE) {
                byte[] json = "{\"serverVersion\":\"1.0\",\"serverFun\":\"0\"}".getBytes(StandardCharsets.UTF_8);
                send(TYPE_HANDSHAKE, 0, 0, 0, null, json);
            } else if (type == UpdateDesk.TYPE_REQUEST && textLength == 0) {
                updates.answer(id, rest, this);
            } else if (frameId == FRAME_AUTH) {
                // userflag 0 (ok), hq version, no resource, no message, a block with the trade session's random
                ByteBuffer auth = ByteBuffer.allocate(11).order(ByteOrder.LITTLE_ENDIAN);
                auth.put((byte) 0).putShort((short) 1).putShort((short) 0).putShort((short) 0).putShort((short) 2)
                        .putShort((short) TradeDesk.RANDOM);
                send(1, id, AUTH_FRAME, AUTH_INSTANCE, null, auth.array());
            } else if ((type & (0x10000 | 0x40000)) != 0 && textLength > 0) { // text requests, 0x40000 the push ones
                int length = Math.min(textLength, rest.length);
                String text = (type & 0x1000000) != 0 ? new String(rest, 0, length, StandardCharsets.UTF_8)
                        : new String(rest, 0, length, StandardCharsets.UTF_16LE);
                for (Request request : Request.parse(id, frameId, text)) {
                    System.out.println("server: " + request);
                    deskFor(request.frameId).answer(request, this);
                }
            }
        }

        /** Writes one frame: the 13-byte mark, the 24-byte head, text (UTF-8) and data. */
        public synchronized void send(int type, int id, int frameId, int instanceId, String text, byte[] data)
                throws IOException {
            byte[] textBytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            byte[] dataBytes = data == null ? new byte[0] : data;
            if (text != null) {
                type |= 0x1000000;
            }
            ByteBuffer body = ByteBuffer.allocate(24 + textBytes.length + dataBytes.length).order(ByteOrder.LITTLE_ENDIAN);
            body.putInt(type).putInt(id).putInt(frameId).putInt(instanceId).putInt(textBytes.length)
                    .putInt(dataBytes.length).put(textBytes).put(dataBytes);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(new byte[] {(byte) 0xFD, (byte) 0xFD, (byte) 0xFD, (byte) 0xFD});
            frame.write(String.format("%08x", body.capacity()).getBytes(StandardCharsets.US_ASCII));
            frame.write(0);
            frame.write(body.array());
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    /** The next frame's body, after the mark (four 0xFD, eight hex digits, 0x00); null at the end. */
    static byte[] readFrame(DataInputStream in) throws IOException {
        int marks = 0;
        while (marks < 4) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            marks = b == 0xFD ? marks + 1 : 0;
        }
        byte[] length = new byte[9];
        in.readFully(length);
        byte[] body = new byte[Integer.parseInt(new String(length, 0, 8, StandardCharsets.US_ASCII), 16)];
        in.readFully(body);
        return body;
    }
}
