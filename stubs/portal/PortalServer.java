/*
 * Stand-in for the news portal's HTTP server (www.xizang.gov.cn and the library's menu host).
 * It serves the files of a data folder by request path, whatever host the request names (the app
 * reaches it as an HTTP proxy, so request URIs are absolute), and answers the search path of
 * XZConstant.URL_SEARCH from the news items of that folder's JSON pages.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalServer {

    /** Path of XZConstant.URL_SEARCH; its query is keyword=K[&page_index=N]. */
    private static final String SEARCH_PATH = "/swtsearch/zhenghe.jsp";
    private static final int PAGE_SIZE = 10;

    private final File mDataDir;
    private final HttpServer mServer;

    public PortalServer(File dataDir, int port) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (SEARCH_PATH.equals(path)) {
            String body = search(exchange.getRequestURI().getRawQuery());
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(mDataDir, path);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** News items whose title holds the keyword, one page of PAGE_SIZE with page_info. */
    private String search(String rawQuery) throws IOException {
        String keyword = "";
        int pageIndex = 0;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (name.equals("keyword")) keyword = value;
                if (name.equals("page_index")) pageIndex = Integer.parseInt(value);
            }
        }
        // Items of every paged JSON file, files in sorted order, deduplicated by url
        Map<String, JsonObject> items = new LinkedHashMap<String, JsonObject>();
        for (File file : jsonFiles(mDataDir, new ArrayList<File>())) {
            JsonElement page = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            if (!page.isJsonObject() || !page.getAsJsonObject().has("page_info")
                    || !page.getAsJsonObject().has("datas")) continue;
            for (JsonElement e : page.getAsJsonObject().getAsJsonArray("datas")) {
                JsonObject item = e.getAsJsonObject();
                // Items without a url (the library's TRSNews rows) are not portal news items
                if (item.has("url") && !items.containsKey(item.get("url").getAsString())
                        && item.has("title") && item.get("title").getAsString().contains(keyword)) {
                    items.put(item.get("url").getAsString(), item);
                }
            }
        }
        List<JsonObject> found = new ArrayList<JsonObject>(items.values());
        JsonArray datas = new JsonArray();
        for (int i = pageIndex * PAGE_SIZE; i >= 0 && i < found.size() && i < (pageIndex + 1) * PAGE_SIZE; i++) {
            datas.add(found.get(i));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("page_count", "" + Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        pageInfo.addProperty("page_index", "" + pageIndex);
        JsonObject result = new JsonObject();
        result.add("page_info", pageInfo);
        result.add("datas", datas);
        return result.toString();
    }

    private static List<File> jsonFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return out;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) jsonFiles(f, out);
            else if (f.getName().endsWith(".json")) out.add(f);
        }
        return out;
    }

    /** Args: dataDir [port], port 8080 by default. Prints the port and runs until killed. */
    public static void main(String[] args) throws IOException {
        PortalServer server = new PortalServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Portal stand-in on port " + server.getPort() + ", serving " + args[0]);
    }
}
