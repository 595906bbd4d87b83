// Stand-in for the forum server, written for this project: a small working forum that keeps its
// config, members and posts in a properties file and its sessions in memory, and computes every
// answer from them. Run: java stubs/server/forum/ForumServer.java stubs/server/forum.properties 8088
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {
    /** The forum's data, read from the file at start; every answer is computed from it as it is then. */
    public final Properties data = new Properties();
    /** Open sessions: the cookie "session=..." to the member's name and the session's token. */
    public final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final Path dir;
    private final HttpServer server;

    public ForumServer(Path dataFile, int port) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile)) {
            data.load(in);
        }
        dir = dataFile.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ForumServer forum = new ForumServer(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Forum stand-in at http://127.0.0.1:" + forum.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** id, password and avatar file of a member, or null. */
    private String[] member(String name) {
        String member = data.getProperty("member." + name);
        return member == null ? null : member.split(",");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String[] session = cookie == null ? null : sessions.get(cookie);
        String answer;
        if (path.equals("config")) {
            List<Object> flags = new ArrayList<>();
            for (String key : data.stringPropertyNames()) {
                if (key.startsWith("config.")) {
                    flags.add(key.substring(7));
                    flags.add(data.getProperty(key));
                }
            }
            answer = json(flags.toArray());
        } else if (path.equals("login")) {
            String[] member = member(form.get("username"));
            if (member != null && member[1].equals(form.get("password"))) {
                String id = "session=" + UUID.randomUUID();
                String token = UUID.randomUUID().toString();
                sessions.put(id, new String[] {form.get("username"), token});
                exchange.getResponseHeaders().add("Set-Cookie", id + "; HttpOnly");
                answer = json("result", true, "token", token);
            } else {
                answer = json("result", false, "message", "Wrong user name or password.");
            }
        } else if (path.equals("user")) {
            answer = session == null ? json("result", false, "message", "Not signed in.")
                    : json("result", true, "userId", member(session[0])[0], "userName", session[0], "avatarUrl",
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar/" + session[0]);
        } else if (path.equals("logout")) {
            if (session != null && session[1].equals(form.get("token"))) {
                sessions.remove(cookie);
                answer = json("result", true);
            } else {
                answer = json("result", false, "message", "No such session.");
            }
        } else if (path.equals("statistics")) {
            answer = session == null && "1".equals(data.getProperty("statistics.membersOnly"))
                    ? json("result", false, "message", "Statistics are for members only.") : statistics();
        } else if (path.startsWith("avatar/") && member(path.substring(7)) != null) {
            send(exchange, Files.readAllBytes(dir.resolve(member(path.substring(7))[2])), "image/png");
            return;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, answer.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Threads are "thread.N" entries listing the authors of their posts; members online are the open sessions. */
    private String statistics() {
        long threads = 0, posts = 0, members = 0;
        Set<String> active = new HashSet<>(), online = new HashSet<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("thread.")) {
                threads++;
                for (String author : data.getProperty(key).trim().split("\\s+")) {
                    posts++;
                    if (member(author) != null) {
                        active.add(author);
                    }
                }
            } else if (key.startsWith("member.")) {
                members++;
            }
        }
        for (String[] session : sessions.values()) {
            online.add(session[0]);
        }
        long guests = Long.parseLong(data.getProperty("guests", "0"));
        return json("result", true, "totalThreads", threads, "totalPosts", posts, "totalMembers", members,
                "activeMembers", (long) active.size(), "totalOnline", online.size() + guests, "guestOnline", guests);
    }

    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.append(i == 0 ? "\"" : ",\"").append(pairs[i]).append("\":").append(value instanceof String
                    ? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
        }
        return out.append('}').toString();
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
