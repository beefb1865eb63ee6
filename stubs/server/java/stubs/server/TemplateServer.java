// Stand-in for the app's template server (its status list API and its file host): serves a local folder on localhost.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * GET /api/<anything> lists the templates of folder/templates as {"data":[{"thumbPath","folderName","zipPath"}]},
 * one entry per <name>.zip sorted by name; GET /files/<path> sends folder/<path> (404 when missing).
 */
public class TemplateServer {
    public static HttpServer server;

    public static void start(int port, File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", exchange -> send(exchange, 200, "application/json", list(folder)));
        server.createContext("/files/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file.isFile()) {
                send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/octet-stream",
                        Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static byte[] list(File folder) {
        String[] zips = new File(folder, "templates").list((dir, name) -> name.endsWith(".zip"));
        if (zips == null)
            zips = new String[0];
        Arrays.sort(zips);
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < zips.length; i++) {
            String name = zips[i].substring(0, zips[i].length() - ".zip".length());
            json.append(i > 0 ? "," : "")
                    .append("{\"thumbPath\":\"thumbs/").append(name).append(".png\",")
                    .append("\"folderName\":\"").append(name).append("\",")
                    .append("\"zipPath\":\"templates/").append(zips[i]).append("\"}");
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/files");
        start(port, folder);
        System.out.println("Template server: http://localhost:" + port + "/api/ and /files/ from " + folder.getAbsolutePath());
    }
}
