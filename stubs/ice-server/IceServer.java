/*
 * A small stand-in for the hotel's server, not the real one: the app's real server can't be had,
 * so this answers the app's requests on this machine with plain sample files.
 *
 *   java stubs/ice-server/IceServer.java [PORT] [DATA_DIR]      (defaults: 8642, stubs/ice-server/data)
 *
 * GET /x/y     -> the file DATA_DIR/x/y, or 404 when there is none.
 * POST /x/y    -> 200 "{}"; the path and body are recorded.
 * GET /__posts -> every recorded POST, oldest first, one "PATH<TAB>BODY" line each (plain text).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class IceServer {
    private static final StringBuilder posts = new StringBuilder();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/ice-server/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (posts) {
                    posts.append(path).append('\t').append(body.replace("\n", " ")).append('\n');
                }
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/__posts")) {
                synchronized (posts) {
                    send(exchange, 200, "text/plain; charset=utf-8", posts.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                Path file = data.resolve(path.substring(1)).normalize();
                if (file.startsWith(data) && Files.isRegularFile(file)) {
                    String type = file.toString().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
                    send(exchange, 200, type, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        System.out.println("IceServer on http://127.0.0.1:" + port + "/ serving " + data);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
