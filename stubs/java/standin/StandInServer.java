// Stand-in for the app's servers, which can't be had here. It listens on 127.0.0.1 at the port
// of the JVM's proxy setting (http.proxyHost / http.proxyPort), so the app's requests to its
// fixed addresses reach it unchanged, and it reads what was asked from the full address.
// - a request with a key parameter: the list of the audio files in the media folder;
// - a path under /media/: that audio file;
// - the own-ads path: the banner ads of stubs/ads/ads.json for the app's package and type
//   BANNER, status "false" for others; paths under /icons/ serve the ads' icons;
// - any other request: one line, the server's current date and time.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class StandInServer {
    private static final File ADS = new File("stubs/ads");
    private static final String APP_PACKAGE = "com.torlarex.johnhageessermons";
    private final HttpServer server;
    private final File mediaDir;
    private final int port;

    private StandInServer(File mediaDir) throws IOException {
        this.mediaDir = mediaDir;
        this.port = Integer.parseInt(System.getProperty("http.proxyPort"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** Starts the server on a media folder, at the port of the proxy setting. */
    public static StandInServer start(File mediaDir) throws IOException {
        return new StandInServer(mediaDir);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws Exception {
        URI uri = exchange.getRequestURI();
        Map<String, String> params = parameters(uri.getRawQuery());
        String path = uri.getPath();
        if (path.startsWith("/media/") || path.startsWith("/icons/")) {
            boolean icon = path.startsWith("/icons/");
            File file = new File(icon ? ADS : mediaDir, path.substring(path.indexOf('/', 1) + 1));
            if (!file.isFile()) {
                reply(exchange, 404, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", (icon ? "image/" : "audio/") + extension(file.getName()));
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        } else if (path.equals("/site/my-ads")) {
            boolean banner = APP_PACKAGE.equals(params.get("package_name")) && "BANNER".equals(params.get("type"));
            JSONObject answer = banner ? bannerAds() : new JSONObject().put("status", "false");
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (params.containsKey("key")) {
            // the key is md5Hex(date line + a suffix the server can't know): only its form is checked
            if (!params.get("key").matches("[0-9a-f]{32}")) {
                reply(exchange, 403, new byte[0]);
                return;
            }
            reply(exchange, 200, list().toString().getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, (LocalDateTime.now().withNano(0) + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONArray list() throws Exception {
        File[] files = mediaDir.listFiles((dir, name) -> name.matches(".+\\.(mp3|wav|ogg|m4a)"));
        JSONArray list = new JSONArray();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            JSONObject item = new JSONObject();
            item.put("title", (i + 1) + "," + name.substring(0, name.lastIndexOf('.')));
            item.put("mp3_path", address("/media/" + name));
            list.put(item);
        }
        return list;
    }

    /** Joins each field of the ads in ads.json with ",,,", as the app reads them. */
    private JSONObject bannerAds() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(ADS, "ads.json").toPath()), StandardCharsets.UTF_8));
        JSONArray ads = data.getJSONArray("ads");
        JSONObject answer = new JSONObject().put("status", "true").put("time_delay", data.getInt("time_delay"));
        for (Iterator<String> fields = ads.getJSONObject(0).keys(); fields.hasNext(); ) {
            String field = fields.next();
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < ads.length(); i++) {
                String value = ads.getJSONObject(i).getString(field);
                joined.append(i > 0 ? ",,," : "").append(field.startsWith("path_icon") ? address("/icons/" + value) : value);
            }
            answer.put(field, joined.toString());
        }
        return answer;
    }

    /** The address of a path on this server. */
    String address(String path) throws URISyntaxException {
        return new URI("http", null, "127.0.0.1", port, path, null, null).toASCIIString();
    }

    static Map<String, String> parameters(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
