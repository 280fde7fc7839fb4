package linkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the app's wallpaper-list backend, listening on this machine only. A POST to
 * /getlinks answers a JSON array of {"link": URL}, one for each file in the folder it was started
 * with, read anew at every request; a GET of /images/NAME answers that file's bytes.
 *
 * Start: java stubs/server/linkserver/LinkServer.java FOLDER [PORT] (the port defaults to 8089, the one that
 * R.string.getlinks names).
 */
public class LinkServer {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getlinks", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, new byte[0], "text/plain");
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
            File[] files = folder.listFiles(File::isFile);
            StringBuilder json = new StringBuilder("[");
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    String name = URLEncoder.encode(file.getName(), StandardCharsets.UTF_8).replace("+", "%20");
                    json.append(json.length() > 1 ? "," : "").append("{\"link\":\"").append(base).append(name).append("\"}");
                }
            }
            answer(exchange, 200, json.append("]").toString().getBytes(StandardCharsets.UTF_8), "application/json");
        });
        server.createContext("/images/", exchange -> {
            String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/images/".length()), StandardCharsets.UTF_8);
            File file = new File(folder, name);
            if (name.contains("/") || !file.isFile()) {
                answer(exchange, 404, new byte[0], "text/plain");
            } else {
                answer(exchange, 200, Files.readAllBytes(file.toPath()), Files.probeContentType(file.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(new File(args[0]), port);
        System.out.println("LinkServer: serving " + args[0] + " on http://localhost:" + port + "/getlinks");
    }
}
