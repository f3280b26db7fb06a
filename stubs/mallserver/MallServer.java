// Stand-in for the shop's backend server (www.mall.example), which can't be had: a small working
// replacement on the JDK's HttpServer with an in-memory store seeded from the seed-*.json files. Each module
// (XxxModule) registers the /api/<module>/<action> endpoints the app calls and does their work.
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class MallServer {

    /** Answers a request with the data of a {code: 200} reply, or throws ApiError. */
    public interface Handler {
        Object handle(Req req);
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> bare = new HashMap<>();

    public MallServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "mallserver");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        new UserModule(this);
        new ContentModule(this);
        new GoodsModule(this);
        new ShopModule(this);
        new OrderModule(this);
        new FinanceModule(this);
        new TopicModule(this);
        new StockModule(this);
        new FileModule(this);
    }

    public static MallServer start(int port) throws IOException {
        MallServer server = new MallServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** An endpoint whose handler returns the whole reply (a Row with its own keys); code 200 is added. */
    public void onBare(String path, Handler handler) {
        on(path, handler);
        bare.put(path, true);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/upload/")) {
                File file = store.uploadedFile(path.substring("/upload/".length()));
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                type = "application/octet-stream";
            } else {
                body = GSON.toJson(dispatch(path, exchange)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = GSON.toJson(reply(500, "服务器错误: " + e, null)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> dispatch(String path, HttpExchange exchange) throws IOException {
        Handler handler = handlers.get(path);
        if (handler == null) {
            return reply(404, "no such api: " + path, null);
        }
        Req req = new Req(store, exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()),
                exchange.getRequestURI().getRawQuery());
        try {
            synchronized (store) {
                Object data = handler.handle(req);
                if (bare.containsKey(path)) {
                    Row whole = new Row().with("code", 200).with("message", "ok");
                    whole.putAll((Map<String, Object>) data);
                    return whole;
                }
                return reply(200, "ok", data);
            }
        } catch (ApiError e) {
            return reply(e.code, e.getMessage(), null);
        }
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server on the port given (default 8080) until the process ends. */
    public static void main(String[] args) throws IOException {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }
}
