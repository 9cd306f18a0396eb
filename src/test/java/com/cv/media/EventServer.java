/*
 * Test HTTP server on the loopback interface. It queues each request's body and answers 200 with
 * no body. next() takes the bodies one at a time and fails the test when none comes within ten
 * seconds.
 */
package com.cv.media;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A server on this machine that keeps each POSTed body, for the tests to take in order. */
public final class EventServer {

    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public EventServer() throws IOException {
        // Port 0 lets the system choose a free port; url() reads the one it chose.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // -1 says the answer has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next event that arrived, waiting for it a while. */
    public JSONObject next() throws InterruptedException, JSONException {
        String body = bodies.poll(10, TimeUnit.SECONDS);
        // poll gives null once the ten seconds pass, which fails the test here.
        assertNotNull("no event arrived", body);
        return new JSONObject(body);
    }
}
