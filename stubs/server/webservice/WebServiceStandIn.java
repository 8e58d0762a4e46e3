/*
 * Stand-in for the city's web service (the news site's and the backend's PHP scripts), which can't be
 * reached here. The app's requests come to it through the JVM's proxy setting, with the URLs as the app
 * writes them.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves a data folder: a script (name.php) answers the records of name.json whose fields equal the
 * request's query parameters (getNewsAndroid.php?type=news: the records with "type": "news"); any other
 * path answers the folder's file of that name. What the folder does not hold is a 404.
 */
public class WebServiceStandIn {

    private final HttpServer server;
    private final File data;
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    private WebServiceStandIn(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Starts a stand-in for the data folder, on a free port. */
    public static WebServiceStandIn start(File data) throws IOException {
        return new WebServiceStandIn(data);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URLs asked for so far, in order. */
    public List<String> requested() {
        return requested;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requested.add(uri.toString());
        String name = new File(uri.getPath()).getName();
        byte[] body = null;
        try {
            if (name.endsWith(".php")) {
                body = records(new File(data, name.replace(".php", ".json")), uri.getQuery());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (new File(data, name).isFile()) {
                body = Files.readAllBytes(new File(data, name).toPath());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] records(File file, String query) throws IOException, JSONException {
        if (!file.isFile()) {
            return null;
        }
        JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray selected = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject record = all.getJSONObject(i);
            boolean matches = true;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] parameter = pair.split("=", 2);
                matches &= parameter.length == 2 && parameter[1].equals(record.optString(parameter[0], null));
            }
            if (matches) {
                selected.put(record);
            }
        }
        return selected.toString().getBytes(StandardCharsets.UTF_8);
    }
}
