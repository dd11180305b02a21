/*
 * Stand-in for the app's online servers (music, stickers, Giphy files, handbook videos, redeem and order checks).
 * A JDK HttpServer on 127.0.0.1: GET serves the files under a folder, and a route can answer a path prefix.
 * The hosts written in the code are pointed at baseUrl() by their settings; no run reaches another address.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LoopbackServer {

    private final HttpServer server;
    private final File root;

    private LoopbackServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serveFile);
        server.start();
    }

    /** Starts a server that serves the files under root. */
    public static LoopbackServer start(File root) throws IOException {
        return new LoopbackServer(root);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers every request under the path prefix with the handler. */
    public void route(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            answer(exchange, 404, "not found".getBytes());
            return;
        }
        answer(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    /** Sends a whole answer with its length, so that clients can report progress. */
    public static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
