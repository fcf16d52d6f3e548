/*
 * Runs a line-based TCP server. An accept thread registers each connection in conns, pings it, and
 * starts a daemon thread for it. That thread reads UTF-8 lines, turns "<BR>" back into newlines,
 * parses each line that starts with { using Json.parseFlat, and dispatches it in handle by its
 * action. A second thread pings every connection, then sleeps pingMillis. Each Conn keeps its
 * logged-in customer and its current room. The rooms map gives each room id a state/notice pair,
 * created as {"close", ""} on first use. Output goes through the synchronized Conn.send, and a
 * failed write closes that socket.
 */
package com.qualalio.gongyiguo.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's own message (socket) server at 203.0.113.10:9660, which can't be had.
 * One UTF-8 JSON object per line, newlines inside as "<BR>". It pings every client, logs clients
 * in against ApiServer's customers, keeps the rooms (a room is a study id) with their state and
 * notice, tells the others in a room of user_enter/user_exit, and sends add_record (from
 * ApiServer's /record/create) to the others in the record's room and notice to every client.
 */
public final class RoomServer {
    private final ServerSocket server;
    private final ApiServer api;
    private final long pingMillis;
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    /** room id -> {state, notice} */
    private final Map<String, String[]> rooms = new ConcurrentHashMap<String, String[]>();
    private volatile boolean running = true;

    /** pingMillis: how often to ping (the client stops its pong when no ping came for 50 s). */
    public RoomServer(String host, int port, ApiServer api, long pingMillis) throws IOException {
        this.server = new ServerSocket();
        this.server.bind(new InetSocketAddress(host, port));
        this.api = api;
        this.pingMillis = pingMillis;
        api.rooms = this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        daemon("room-accept", new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Conn c = new Conn(server.accept());
                        conns.add(c);
                        c.send(message("ping", null, null, false));
                        daemon("room-conn", c);
                    } catch (IOException e) {
                        // closed by stop(), or a failed accept: the loop checks running
                    }
                }
            }
        });
        daemon("room-ping", new Runnable() {
            @Override
            public void run() {
                while (running) {
                    for (Conn c : conns) {
                        c.send(message("ping", null, null, false));
                    }
                    try {
                        Thread.sleep(pingMillis);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Drops every client's link (the server closes their sockets; they read the end of the stream). */
    public void drop() {
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Resets every client's link (the server aborts their sockets; their next read fails). */
    public void reset() throws IOException {
        for (Conn c : conns) {
            c.socket.setSoLinger(true, 0);
            c.close();
        }
    }

    /** A new record: the others in its room get add_record (its author's copy comes with the upload's push). */
    void addRecord(String roomId, Map<String, String> record) {
        Map<String, Object> m = message("add_record", "10000", "", true);
        result(m).put("Record", record);
        for (Conn c : conns) {
            Map<String, String> who = c.customer;
            if (roomId.equals(c.room) && (who == null || !who.get("id").equals(record.get("author")))) {
                c.send(m);
            }
        }
    }

    /** A new notice: every client gets its text. */
    void notice(String text) {
        Map<String, Object> m = message("notice", null, text, false);
        for (Conn c : conns) {
            c.send(m);
        }
    }

    private static Map<String, Object> message(String action, String code, String text, boolean withResult) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("action", action);
        if (code != null) {
            m.put("code", code);
        }
        if (text != null) {
            m.put("message", text);
        }
        if (withResult) {
            m.put("result", new LinkedHashMap<String, Object>());
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(Map<String, Object> m) {
        return (Map<String, Object>) m.get("result");
    }

    private void handle(Conn c, Map<String, String> in) {
        String action = in.containsKey("action") ? in.get("action") : "";
        String room = in.get("room_id");
        Map<String, Object> m;
        switch (action) {
            case "login":
                c.customer = api.login(in.get("user_name"), in.get("password"));
                c.send(message("login", c.customer == null ? "10001" : "10000", c.customer == null ? "guest" : "", false));
                break;
            case "enter":
                if (room == null || room.length() == 0) {
                    break;
                }
                leave(c);
                c.room = room;
                List<Map<String, String>> users = new ArrayList<Map<String, String>>();
                for (Conn o : conns) {
                    if (room.equals(o.room)) {
                        users.add(user(o));
                    }
                }
                String[] st = state(room);
                Map<String, String> status = new LinkedHashMap<String, String>();
                status.put("state", st[0]);
                status.put("notice", st[1]);
                m = message("enter", "10000", "", true);
                result(m).put("User", users);
                result(m).put("RoomStatus", status);
                c.send(m);
                toOthers(c, "user_enter");
                break;
            case "exit":
                leave(c);
                break;
            case "set_room_state":
            case "set_room_notice":
                Map<String, String> study = room == null ? null : api.study(room);
                // A client may set a room's state or notice only when it is logged in and room_id
                // names a known study whose author is the client's id, or when the client's member
                // value is 10 or more. The new value is stored and sent to everyone in that room
                // and to the sender.
                boolean owner = c.customer != null && study != null && (study.get("author").equals(c.customer.get("id"))
                        || Integer.parseInt(c.customer.get("member")) >= 10);
                if (!owner) {
                    c.send(message(action, "10003", "only the room's owner", false));
                    break;
                }
                String value = action.equals("set_room_state") ? in.get("state") : in.get("notice");
                state(room)[action.equals("set_room_state") ? 0 : 1] = value == null ? "" : value;
                m = message(action, "10000", value == null ? "" : value, false);
                for (Conn o : conns) {
                    if (room.equals(o.room) || o == c) {
                        o.send(m);
                    }
                }
                break;
            case "inituser":
                m = message("inituser", c.customer == null ? "10001" : "10000", "", true);
                result(m).put("User", user(c));
                c.send(m);
                break;
            default: // pong, ppong and anything else: the client is alive, nothing to answer
                break;
        }
    }

    private String[] state(String room) {
        String[] st = rooms.get(room);
        if (st == null) {
            st = new String[] {"close", ""};
            rooms.put(room, st);
        }
        return st;
    }

    private Map<String, String> user(Conn c) {
        return ApiServer.user(c.customer, null);
    }

    private void leave(Conn c) {
        if (c.room != null) {
            toOthers(c, "user_exit");
            c.room = null;
        }
    }

    private void toOthers(Conn c, String action) {
        Map<String, Object> m = message(action, "10000", "", true);
        result(m).put("User", user(c));
        for (Conn o : conns) {
            if (o != c && c.room.equals(o.room)) {
                o.send(m);
            }
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** One client connection. */
    final class Conn implements Runnable {
        final Socket socket;
        private final OutputStream out;
        volatile Map<String, String> customer;
        volatile String room;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.socket.setTcpNoDelay(true);
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.trim().startsWith("{")) {
                        handle(this, Json.parseFlat(line.replace("<BR>", "\n")));
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                conns.remove(this);
                leave(this);
                close();
            }
        }

        synchronized void send(Map<String, Object> m) {
            try {
                out.write((Json.write(m, true) + "\n").getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
