package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the catalog server behind R.string.API_URL, which can't be had here. It answers
 * the app's three calls as JSON {"data": ...}, built from its own data file (data/catalog.json)
 * for the company or catalog asked and sent in chunks without a Content-Length, as a script's
 * output is, and serves the image and PDF files that its links name under /files/, with
 * Content-Length set.
 */
public class CatalogServer {

    public static final File DATA = new File("stubs/catalogserver/data");
    /** Fields that name a file in DATA; the answers turn them into links to /files/. */
    private static final List<String> LINKS = Arrays.asList(
            "tab_imgLink", "tab_bgImgLink", "kat_thumbLink", "kat_pdf", "sl_imgLink", "sl_thumbLink");

    /** The data file each answer is read from; a test may point it at another one. */
    public static File catalog = new File(DATA, "catalog.json");
    private static HttpServer server;

    /** Starts the server on the host and port of apiUrl, once. */
    public static synchronized void start(String apiUrl) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(apiUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", CatalogServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(DATA, path.substring("/files/".length()));
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".pdf") ? "application/pdf" : "image/jpeg");
            } else {
                String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
                body = answer(query(exchange.getRequestURI().getRawQuery()), files).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            status = 404;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, path.startsWith("/files/") ? body.length : 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String answer(Map<String, String> params, String files) throws Exception {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8));
        Object data;
        switch (params.get("class") + "/" + params.get("action")) {
            case "katalogs/_05":
                JSONArray tabs = tabsOf(all, params.get("co_id"), files);
                Set<String> tabIds = new HashSet<>();
                for (int i = 0; i < tabs.length(); i++) {
                    tabIds.add(tabs.getJSONObject(i).getString("tab_id"));
                }
                data = new JSONObject()
                        .put("tabs", tabs)
                        .put("cats", select(all.getJSONArray("cats"), "cat_tab_id", tabIds, files))
                        .put("kats", select(all.getJSONArray("kats"), "kat_tab_id", tabIds, files));
                break;
            case "tabs/_01":
                data = tabsOf(all, params.get("tab_co_id"), files);
                break;
            case "slides/_01":
                data = select(all.getJSONArray("slides"), "sl_kat_id",
                        new HashSet<>(Arrays.asList(params.get("sl_kat_id"))), files);
                break;
            default:
                throw new IllegalArgumentException("Unknown call: " + params);
        }
        return new JSONObject().put("data", data).toString();
    }

    /** The company's tabs, without the company field that only the data file holds. */
    private static JSONArray tabsOf(JSONObject all, String companyId, String files) throws Exception {
        JSONArray tabs = select(all.getJSONArray("tabs"), "co_id", new HashSet<>(Arrays.asList(companyId)), files);
        for (int i = 0; i < tabs.length(); i++) {
            tabs.getJSONObject(i).remove("co_id");
        }
        return tabs;
    }

    /** The items whose key is one of values, with their file names turned into links. */
    private static JSONArray select(JSONArray items, String key, Set<String> values, String files) throws Exception {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            if (!values.contains(item.getString(key))) {
                continue;
            }
            for (String link : LINKS) {
                if (item.optString(link).length() > 0) {
                    item.put(link, files + item.getString(link));
                }
            }
            selected.put(item);
        }
        return selected;
    }
}
