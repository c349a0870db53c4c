package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API replacement: stands in for the app's servers (api.studyhub.example and the other hosts in
 * stubs/hosts), which can't be had here. A JDK HttpServer on port 80 of the address that the first entry of
 * the JVM's hosts file (-Djdk.net.hosts.file) names, default 127.0.0.1; it dispatches on Host and path to
 * the handlers in {@link Routes}, which compute their answers from the {@link Store}. Started once per JVM.
 */
public final class ApiServer {
    private ApiServer() {
    }

    /** Starts the server and seeds the store, once per JVM (later calls, from any class loader, do nothing). */
    public static void start() {
        synchronized (Store.LOCK) {
            if (Store.STATE.containsKey("server")) return;
            InetAddress address = address();
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 50);
                Routes routes = new Routes();
                server.createContext("/", exchange -> serve(routes, exchange));
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread t = new Thread(task, "apiserver");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                Store.STATE.put("server", server);
            } catch (IOException e) {
                throw new IllegalStateException("cannot serve on " + address.getHostAddress()
                        + ":80 (another run on this address? give yours its own hosts file)", e);
            }
            Store.reset();
        }
    }

    /** The number of requests being answered now. */
    public static int inFlight() {
        return Store.inFlight().get();
    }

    /** The address of the first entry of the hosts file named by jdk.net.hosts.file, else 127.0.0.1. */
    static InetAddress address() {
        String ip = "127.0.0.1";
        String file = System.getProperty("jdk.net.hosts.file");
        try {
            if (file != null) {
                for (String line : Files.readAllLines(Paths.get(file))) {
                    String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
                    if (!words[0].isEmpty()) {
                        ip = words[0];
                        break;
                    }
                }
            }
            return InetAddress.getByName(ip);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("bad hosts file " + file + ": " + e, e);
        }
    }

    private static void serve(Routes routes, HttpExchange exchange) throws IOException {
        Store.inFlight().incrementAndGet();
        try {
            Request r = new Request(exchange);
            Object answer;
            Routes.Handler h = routes.find(r.host, r.path);
            if (h == null) {
                System.err.println("apiserver: no route " + r.method + " " + r.host + r.path);
                r.status(404);
                answer = Routes.reply(0, "no route " + r.host + r.path);
            } else {
                try {
                    synchronized (Store.LOCK) {
                        answer = h.handle(r);
                    }
                } catch (Exception e) {
                    System.err.println("apiserver: " + r.host + r.path + " failed:");
                    e.printStackTrace();
                    r.status(500);
                    answer = Routes.reply(0, String.valueOf(e));
                }
            }
            send(r, exchange, answer);
        } finally {
            exchange.close();
            Store.inFlight().decrementAndGet();
        }
    }

    private static void send(Request r, HttpExchange exchange, Object answer) throws IOException {
        Routes.Raw raw;
        if (answer instanceof Routes.Raw) raw = (Routes.Raw) answer;
        else if (answer instanceof byte[]) raw = Routes.raw((byte[]) answer, "application/octet-stream");
        else if (answer instanceof String) raw = Routes.raw((String) answer, "text/html; charset=utf-8");
        else raw = Routes.raw(Store.GSON.toJson(answer), "application/json; charset=utf-8");
        for (String cookie : r.setCookies) exchange.getResponseHeaders().add("Set-Cookie", cookie);
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        byte[] body = raw.body;
        int status = r.status;
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(r.header("Range")));
        if (status == 200 && answer instanceof Routes.Raw && range.matches()) {
            int total = body.length;
            int from = range.group(1).isEmpty() ? Math.max(0, total - Integer.parseInt(range.group(2)))
                    : Integer.parseInt(range.group(1));
            int to = range.group(1).isEmpty() || range.group(2).isEmpty() ? total - 1
                    : Math.min(total - 1, Integer.parseInt(range.group(2)));
            if (from >= total) {
                status = 416;
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                body = new byte[0];
            } else {
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
                body = Arrays.copyOfRange(body, from, to + 1);
            }
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(r.method);
        if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
