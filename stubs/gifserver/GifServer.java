// Stand-in for the app's theme server (gifserver.example in the code), which can't be had. It
// serves the .gif files of one folder the way the theme gallery reads them:
//   GET /gif/filegif.php?link=images/  the list, as a JSON array of {"file_name": name without .gif}
//   GET /gif/images/<name>.gif         the file itself
// Run:  java stubs/gifserver/GifServer.java <folder> [port]    (port 0 picks a free one)
// It prints the base URL to put in the app's gif_server setting, e.g. http://127.0.0.1:8080/gif/
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class GifServer {

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gif/filegif.php", exchange -> {
            String[] names = folder.list((dir, name) -> name.endsWith(".gif"));
            Arrays.sort(names);
            StringBuilder json = new StringBuilder("[");
            for (String name : names) {
                String bare = name.substring(0, name.length() - 4).replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(json.length() > 1 ? "," : "").append("{\"file_name\":\"").append(bare).append("\"}");
            }
            send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/gif/images/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/gif/images/".length());
            File file = new File(folder, name);
            if (name.endsWith(".gif") && !name.contains("/") && file.isFile()) {
                send(exchange, 200, "image/gif", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/gif/");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
