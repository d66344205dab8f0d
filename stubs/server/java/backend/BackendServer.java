// Stand-in for the app's own backend (the "kupons" API), which cannot be had here. A small HTTP
// server on 127.0.0.1 that computes every answer from its data file, stubs/server/data/kupons.json,
// the photos beside it and the request. Compiled with the tests; the app reaches it through the
// system property kupons.api.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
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

/**
 * Serves a fake kupons API over HTTP, answering from one JSON file that is read once and then only
 * read by the handlers. handle sorts each request by method and path: POSTs with a JSON body go to
 * page, history or linked, a GET goes to sendPhoto, and every reply leaves through send. A body
 * that is not JSON, is not an object or lacks the expected field ends in one of the exceptions
 * handle catches, and the client gets 400. The constructor binds and starts the server, so an
 * instance from start is already answering.
 */
public class BackendServer {
    /**
     * This path is relative, so it resolves against the working directory; started from anywhere
     * but the project root, the constructor cannot read kupons.json.
     */
    private static final Path DATA = Paths.get("stubs/server/data");
    private static final int PER_PAGE = 10;

    private final HttpServer server;
    private final JsonObject data;

    private BackendServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(DATA.resolve("kupons.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        // Port 0 lets the system choose a free port; port() reports the one it chose.
        return new BackendServer(0);
    }

    /** Starts again on a port that an earlier server let go. */
    public static BackendServer start(int port) throws IOException {
        // Binding throws IOException while the port is still held.
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The host that ApiConfig takes, without the api path. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        try {
            if (post && path.equals("/api/kupons/ofertas-paginada")) {
                sendJson(exchange, page(body(exchange).getAsJsonObject().get("page").getAsInt()));
            } else if (post && path.equals("/api/kupons/categorias")) {
                sendJson(exchange, data.get("categorias"));
            } else if (post && path.equals("/api/kupons/historico")) {
                sendJson(exchange, history(body(exchange).getAsJsonObject().get("id_modelo").getAsString()));
            } else if (post && path.equals("/api/kupons/buscar-ofertas-linkadas")) {
                sendJson(exchange, linked(body(exchange).getAsJsonObject().get("keyword").getAsString()));
            } else if (!post && path.equals("/api/kupons/imagem")) {
                sendPhoto(exchange, exchange.getRequestURI().getRawQuery());
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement body(HttpExchange exchange) {
        // An empty body parses to JSON null, so getAsJsonObject in handle throws
        // IllegalStateException and the reply is 400.
        return new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
    }

    private JsonObject page(int n) {
        if (n < 1) {
            throw new IllegalStateException("page " + n);
        }
        JsonArray offers = data.getAsJsonArray("ofertas");
        // Rounds up, with at least one page: 23 offers give (23 + 9) / 10 = 3 pages, and 0 offers
        // still give 1, an empty one.
        int lastPage = Math.max(1, (offers.size() + PER_PAGE - 1) / PER_PAGE);
        JsonArray items = new JsonArray();
        // Page 3 of 23 offers copies indexes 20 to 22; a page past the last one copies nothing and
        // gets an empty data array.
        for (int i = (n - 1) * PER_PAGE; i < Math.min(n * PER_PAGE, offers.size()); i++) {
            items.add(offers.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("current_page", n);
        page.addProperty("per_page", PER_PAGE);
        page.addProperty("last_page", lastPage);
        // On the last page or beyond, this is null, and sendJson keeps the key as null instead of
        // dropping it.
        page.addProperty("next_page_url", n < lastPage ? url() + "/api/kupons/ofertas-paginada?page=" + (n + 1) : null);
        page.add("data", items);
        return page;
    }

    /** Every price of the model, from its offers and its past prices, oldest first. */
    private JsonArray history(String model) {
        List<JsonObject> records = new ArrayList<>();
        // Both lists are searched, so a model's current offers and its past prices come back
        // together.
        for (String list : new String[]{"ofertas", "precos_anteriores"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                if (model.equals(e.getAsJsonObject().get("id_modelo").getAsString())) {
                    records.add(e.getAsJsonObject());
                }
            }
        }
        // The timestamps are compared as strings, so oldest first holds only while they share one
        // fixed-width, year-first form; the sort is stable, so equal stamps keep offers ahead of
        // past prices.
        records.sort(Comparator.comparing(o -> o.get("data_hora_pub").getAsString()));
        JsonArray result = new JsonArray();
        records.forEach(result::add);
        return result;
    }

    /** The offers whose link is the given address, query strings aside. */
    private JsonArray linked(String link) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ofertas")) {
            // Both sides lose everything from '?', so two links that differ only in their query
            // strings match.
            if (withoutQuery(e.getAsJsonObject().get("link").getAsString()).equals(withoutQuery(link))) {
                result.add(e);
            }
        }
        return result;
    }

    private static String withoutQuery(String link) {
        int q = link.indexOf('?');
        return q < 0 ? link : link.substring(0, q);
    }

    private void sendPhoto(HttpExchange exchange, String query) throws IOException {
        String name = null;
        // With no query the name stays null and the reply is 404; if foto= appears twice, the last
        // one wins.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("foto=")) {
                // Decoding comes before the path check, so escaped separators are checked as real
                // ones.
                name = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        Path photo = name == null ? null : DATA.resolve(name).normalize();
        // Normalizing first means a name such as ../x.png resolves outside DATA and gets 404; only
        // existing regular files ending in .png are read.
        if (photo == null || !photo.startsWith(DATA) || !name.endsWith(".png") || !Files.isRegularFile(photo)) {
            send(exchange, 404, "text/plain", "no photo".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(photo));
        }
    }

    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                new Gson().newBuilder().serializeNulls().create().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length must be sent before any body byte is written.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
