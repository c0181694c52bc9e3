/* Stand-in for the licence server behind LicenseApi: a small HTTP server on 127.0.0.1 that refuses every
 * request with HTTP 403 and {"errorCode":"NO_ACTIVE_LICENSE",...}. It always refuses; nothing makes it grant. */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenseServer implements AutoCloseable {
    private final HttpServer server;

    public LicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"errorCode\":\"NO_ACTIVE_LICENSE\",\"message\":\"No active licence\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The address to hand to the licence channel's init as baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
