// Stand-in for the vendor's settings server (read_app_data.php): serves the pairs of stubs/app_data.properties.
package settingsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Answers a POST on any path (the app posts app_id to /read_app_data.php) with
 * {"status":[{"app_key":K,"app_value":V},...]} built from the data file, read again on each request.
 */
public class SettingsServer {

    public static HttpServer start(int port, final Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = toJson(dataFile).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.getRequestBody().readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    static String toJson(Path dataFile) throws IOException {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            props.load(in);
        }
        StringBuilder json = new StringBuilder("{\"status\":[");
        String sep = "";
        for (String key : new TreeSet<>(props.stringPropertyNames())) {
            json.append(sep).append("{\"app_key\":").append(quote(key))
                    .append(",\"app_value\":").append(quote(props.getProperty(key))).append('}');
            sep = ",";
        }
        return json.append("]}").toString();
    }

    private static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                q.append('\\').append(c);
            } else if (c < 0x20) {
                q.append(String.format("\\u%04x", (int) c));
            } else {
                q.append(c);
            }
        }
        return q.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/app_data.properties");
        HttpServer server = start(port, dataFile);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/read_app_data.php");
        // The server's dispatcher thread keeps the process running until it is killed.
    }
}
