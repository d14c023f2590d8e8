package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on
 * 127.0.0.1:8089 (the address of the app's settings) that answers the app's calls from the data
 * files beside it (stubs/server/data) and from what the app sent it before, kept in a state
 * folder (target/server-state). Not part of the app's build; README.md says how to start it.
 */
public final class Server {
    public static final int PORT = 8089;
    public static final Path DATA = Paths.get(System.getProperty("server.data", "stubs/server/data"));
    public static final Path STATE = Paths.get(System.getProperty("server.state", "target/server-state"));

    /** Answers one call. */
    public interface Call {
        Reply answer(Request request) throws Exception;
    }

    private static final Map<String, Call> CALLS = new LinkedHashMap<>();

    /** Answers METHOD path with the call; a path ending in "/*" takes every path under it. */
    public static void on(String method, String path, Call call) {
        CALLS.put(method + " " + path, call);
    }

    public static void main(String[] args) throws IOException {
        Files.createDirectories(STATE);
        Accounts.register();
        Content.register();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", Server::handle);
        server.start();
        show("listening on http://127.0.0.1:" + PORT + "/, data " + DATA + ", state " + STATE);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Call call = find(request.method, request.path);
            reply = call == null ? Reply.json(404, message("no such call")) : call.answer(request);
            show(request.method + " " + exchange.getRequestURI() + " -> " + reply.status);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, message(String.valueOf(e)));
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        reply.headers.forEach((name, value) -> rawHeaders(exchange).put(name, List.of(value)));
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * The response headers' own map: Headers.add capitalises a name ("Zalnonia-token"), and the
     * app matches its token header's name exactly, so reply headers keep their names as given
     * (the start script opens the package for this).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> rawHeaders(HttpExchange exchange) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            return (Map<String, List<String>>) map.get(exchange.getResponseHeaders());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Call find(String method, String path) {
        Call call = CALLS.get(method + " " + path);
        for (String dir = path; call == null && dir.lastIndexOf('/') > 0; ) {
            dir = dir.substring(0, dir.lastIndexOf('/'));
            call = CALLS.get(method + " " + dir + "/*");
        }
        return call;
    }

    /** Prints a line for the person running the server. */
    public static void show(String text) {
        System.out.println("[server] " + text);
    }

    /** {"success": false, "message": text}. */
    public static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("message", text);
        return body;
    }

    /** {"success": true}, to which a call adds what it answers. */
    public static JsonObject success() {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return body;
    }

    /** A member's text, or otherwise when the object, the member or its value is missing. */
    public static String text(JsonObject object, String key, String otherwise) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? otherwise : value.getAsString();
    }

    /** A data file's text, or null when there is none. */
    public static String dataText(String name) throws IOException {
        Path file = DATA.resolve(name);
        return Files.isRegularFile(file) ? Files.readString(file) : null;
    }

    /** A data file's JSON. */
    public static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(dataText(name));
    }

    /** A data file of JSON lines, one object a line. */
    public static List<JsonObject> lines(String name) throws IOException {
        List<JsonObject> lines = new ArrayList<>();
        for (String line : dataText(name).split("\n")) {
            if (!line.isBlank()) {
                lines.add(JsonParser.parseString(line).getAsJsonObject());
            }
        }
        return lines;
    }

    /** What the server keeps under the name, read from the state folder ({} at first). */
    public static synchronized JsonObject state(String name) throws IOException {
        Path file = STATE.resolve(name + ".json");
        return Files.isRegularFile(file)
                ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
    }

    /** Keeps the value under the name in the state folder. */
    public static synchronized void save(String name, JsonObject value) throws IOException {
        Files.writeString(STATE.resolve(name + ".json"), value.toString());
    }

    /** A request: its method, path, query and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        private final HttpExchange exchange;
        private final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            decode(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(body);
            }
        }

        private void decode(String pairs) {
            if (pairs == null || pairs.isEmpty()) {
                return;
            }
            for (String pair : pairs.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** The body as a JSON object. */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        /** A request header, or null. */
        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: status, content type, body and extra headers. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(JsonElement body) {
            return json(200, body);
        }

        public static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String body) {
            return new Reply(200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
