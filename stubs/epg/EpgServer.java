/*
 * Stand-in for the EPG server, which can't be had here. It answers the app's GET
 * /fmiptv/live/epg?id=<channel name> with {"data":[{"name":…,"starttime":…},…]}: the programmes
 * of that channel from a tab-separated data file (channel, start time, name), in start-time order.
 * An unknown channel gets an empty list.
 *
 * Run: java stubs/epg/EpgServer.java 8080 stubs/epg/epg.tsv
 */
package epg;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EpgServer {

    /**
     * Starts the server on port of 127.0.0.1 (0 takes a free one) with the programmes of file.
     */
    public static HttpServer start(int port, Path file) throws IOException {
        List<String[]> programmes = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                programmes.add(line.split("\t"));
            }
        }
        programmes.sort(Comparator.comparing(programme -> programme[1]));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fmiptv/live/epg", exchange -> {
            String id = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("id=")) {
                    id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
                }
            }
            StringBuilder json = new StringBuilder("{\"data\":[");
            for (String[] programme : programmes) {
                if (programme[0].equals(id)) {
                    json.append(json.length() > 9 ? "," : "")
                            .append("{\"name\":").append(quote(programme[2]))
                            .append(",\"starttime\":").append(quote(programme[1])).append('}');
                }
            }
            byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("EPG server on http://127.0.0.1:" + args[0] + "/fmiptv/live/epg");
    }
}
