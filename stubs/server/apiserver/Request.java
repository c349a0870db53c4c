package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the API replacement (see README): one request as a handler sees it, and what the handler sets on
 * its answer (status, cookies, headers). Params merge the query, an urlencoded form and the text fields of a
 * multipart form; their names match in any case, as on the app's ASP.NET servers.
 */
public final class Request {
    /** A file field of a multipart form. */
    public static final class FilePart {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Lower case, without the port. */
    public final String host;
    /** Decoded, starting with "/". */
    public final String path;
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, FilePart> files = new LinkedHashMap<>();
    public final Map<String, String> cookies = new LinkedHashMap<>();
    public final byte[] body;
    private final HttpExchange exchange;

    int status = 200;
    final List<String> setCookies = new ArrayList<>();

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String h = exchange.getRequestHeaders().getFirst("Host");
        if (h == null) h = exchange.getLocalAddress().getHostString();
        host = h.replaceFirst(":\\d+$", "").toLowerCase();
        path = exchange.getRequestURI().getPath();
        body = exchange.getRequestBody().readAllBytes();
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(header("Content-Type")).toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(header("Content-Type").replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
        for (String line : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : line.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
    }

    /** A param's value, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A param as a number, or dflt when missing or not a whole number. */
    public int intParam(String name, int dflt) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** A request header (any case), or null. */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The user of the session cookie ASP.NET_SessionId, or null when none. */
    public String userId() {
        return Store.user(cookies.get("ASP.NET_SessionId"));
    }

    /** Sets the answer's HTTP status (default 200). */
    public void status(int status) {
        this.status = status;
    }

    /** Adds Set-Cookie: name=value; Path=/ to the answer. */
    public void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/");
    }

    /** Sets a header of the answer. */
    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    private void parseForm(String form) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.putIfAbsent(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the next delimiter
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(end, headersEnd + 4));
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null && filename != null) {
                String type = headers.replaceFirst("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                files.put(name, new FilePart(filename, type.equals(headers) ? null : type.trim(), content));
            } else if (name != null) {
                params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
