package com.qualalio.gongyiguo;

import com.qualalio.gongyiguo.server.ApiServer;
import com.qualalio.gongyiguo.server.RoomServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.junit.rules.ExternalResource;

/**
 * JUnit rule: starts the stand-in API and socket servers (stubs/.../server) on loopback, on free
 * ports, points the app's settings at them, and stops them after the test. Each test gets empty
 * servers. Use: {@code @Rule public final Servers servers = new Servers();}
 */
public final class Servers extends ExternalResource {
    public ApiServer api;
    public RoomServer room;

    @Override
    protected void before() throws Exception {
        AppTest.reset();
        api = new ApiServer("127.0.0.1", 0);
        room = new RoomServer("127.0.0.1", 0, api, 20000);
        api.start();
        room.start();
        System.setProperty("gongyiguo.api", api.base);
        System.setProperty("gongyiguo.upload", api.base + "/input_server.php");
        System.setProperty("gongyiguo.demo", api.base);
        System.setProperty("gongyiguo.socket.host", "127.0.0.1");
        System.setProperty("gongyiguo.socket.port", String.valueOf(room.getPort()));
    }

    @Override
    protected void after() {
        room.stop();
        api.stop();
    }

    /** POSTs a form to the API server (sid may be null) and returns the reply's JSON text. */
    public String post(String path, String sid, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(api.base + path + (sid == null ? "" : "?sid=" + sid))
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }
}
