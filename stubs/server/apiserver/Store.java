package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the API replacement (stands in for the app's servers, see README): its in-memory store.
 * Named tables of rows, an id sequence and the login sessions, seeded from every
 * {@code stubs/server/data/*.json} (an object: table name to an array of row objects; numbers come in as
 * Long or Double). Seed rows take ids below 1000; {@link #nextId()} starts at 1000.
 * <p>
 * Thread safety: every handler runs holding {@link #LOCK}, and so do these methods; a handler may read and
 * change the rows freely. The state lives in the copy of this class that the JVM's system class loader
 * holds, so every class loader (Robolectric makes one for each sandbox) sees the same store.
 */
public final class Store {
    /** The shared state; holds only java.* objects. Public so the other class loaders' copies find it. */
    public static final Map<String, Object> STATE = shared();
    /** The lock every handler and every method here holds. */
    public static final Object LOCK = STATE;

    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();

    private Store() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (Store.class.getClassLoader() != system) {
            try {
                return (Map<String, Object>) Class.forName(Store.class.getName(), true, system)
                        .getField("STATE").get(null);
            } catch (ReflectiveOperationException | LinkageError notOnSystemClassPath) {
                // this class loader keeps its own store
            }
        }
        Map<String, Object> state = new ConcurrentHashMap<>();
        state.put("tables", new HashMap<String, List<Map<String, Object>>>());
        state.put("sessions", new HashMap<String, String>());
        state.put("seq", new AtomicLong(1000));
        state.put("inFlight", new AtomicInteger());
        return state;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<Map<String, Object>>> tables() {
        return (Map<String, List<Map<String, Object>>>) STATE.get("tables");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> sessions() {
        return (Map<String, String>) STATE.get("sessions");
    }

    static AtomicInteger inFlight() {
        return (AtomicInteger) STATE.get("inFlight");
    }

    /** Clears every table and session and seeds again from stubs/server/data/*.json. */
    public static void reset() {
        synchronized (LOCK) {
            tables().clear();
            sessions().clear();
            ((AtomicLong) STATE.get("seq")).set(1000);
            File[] files = new File(System.getProperty("user.dir"), "stubs/server/data").listFiles();
            if (files == null) return;
            Arrays.sort(files);
            for (File f : files) {
                if (!f.getName().endsWith(".json")) continue;
                try {
                    Map<String, List<Map<String, Object>>> seed = GSON.fromJson(
                            new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
                    for (Map.Entry<String, List<Map<String, Object>>> t : seed.entrySet()) {
                        for (Map<String, Object> row : t.getValue()) insert(t.getKey(), new LinkedHashMap<>(row));
                    }
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException("bad seed file " + f + ": " + e, e);
                }
            }
        }
    }

    /** The live rows of a table (made empty when new). */
    public static List<Map<String, Object>> table(String name) {
        synchronized (LOCK) {
            return tables().computeIfAbsent(name, n -> new ArrayList<>());
        }
    }

    /** Adds the row to the table and returns it. */
    public static Map<String, Object> insert(String table, Map<String, Object> row) {
        synchronized (LOCK) {
            table(table).add(row);
            return row;
        }
    }

    /** The rows whose value under key equals value, compared as text (so "5" finds 5). */
    public static List<Map<String, Object>> find(String table, String key, Object value) {
        synchronized (LOCK) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> row : table(table)) {
                if (String.valueOf(row.get(key)).equals(String.valueOf(value))) found.add(row);
            }
            return found;
        }
    }

    /** The first row whose value under key equals value (as text), or null. */
    public static Map<String, Object> first(String table, String key, Object value) {
        List<Map<String, Object>> found = find(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Whether a row of some table holds the text as a value, or as an item of a list value. */
    public static boolean holds(String text) {
        synchronized (LOCK) {
            for (List<Map<String, Object>> rows : tables().values()) {
                for (Map<String, Object> row : rows) {
                    for (Object v : row.values()) if (text.equals(v) || v instanceof List && ((List<?>) v).contains(text)) return true;
                }
            }
            return false;
        }
    }

    /** A new row from key, value, key, value, ... */
    public static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    /** The next id of the one sequence all tables share. */
    public static long nextId() {
        return ((AtomicLong) STATE.get("seq")).getAndIncrement();
    }

    /** Opens a session for the user; the handler sets the id as the cookie ASP.NET_SessionId. */
    public static String login(Object userId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        synchronized (LOCK) {
            sessions().put(session, String.valueOf(userId));
        }
        return session;
    }

    /** Ends the session. */
    public static void logout(String session) {
        synchronized (LOCK) {
            sessions().remove(session);
        }
    }

    /** The user's nickName (else userName, else the id itself). */
    public static String nickName(Object userId) {
        Map<String, Object> user = first("users", "userId", userId);
        Object name = user == null ? null : user.getOrDefault("nickName", user.get("userName"));
        return name != null ? String.valueOf(name) : String.valueOf(userId);
    }

    /** The user of the session, or null. */
    public static String user(String session) {
        synchronized (LOCK) {
            return session == null ? null : sessions().get(session);
        }
    }
}
