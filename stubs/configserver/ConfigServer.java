// Stand-in for the ad-configuration server that WdUtils.newAdBean asks (the real one can't be had
// here). It answers GET <path>?openId=… with {"limit": …, "free": …} from a properties file
// (<openId>.limit=…, <openId>.free=…), and 404 for an openId that the file does not hold.
// Run: java stubs/configserver/ConfigServer.java 8099 stubs/configserver/config.properties
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigServer {

    public static void main(String[] args) throws IOException {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(args[1])) {
            config.load(in);
        }
        HttpServer server = start(Integer.parseInt(args[0]), config);
        System.out.println("ad-configuration stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/config");
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one); stop it with server.stop(0). */
    public static HttpServer start(int port, final Properties config) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                String openId = null;
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("openId=")) {
                        openId = URLDecoder.decode(pair.substring(7), "UTF-8");
                    }
                }
                String limit = openId == null ? null : config.getProperty(openId + ".limit");
                int status = limit == null ? 404 : 200;
                String body = limit == null ? "{\"error\": \"unknown openId\"}"
                        : "{\"limit\": " + Integer.parseInt(limit.trim()) + ", \"free\": "
                        + Boolean.parseBoolean(config.getProperty(openId + ".free", "false").trim()) + "}";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }
}
