// A stand-in for the game's songs server (the REST API RestApi calls), used because that server isn't served here:
// an HTTP server on loopback that keeps the songs in memory.
package songserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class SongServer {
    public static final int DEFAULT_PORT = 8765;
    private static final String PATH = "/api/v1/songs";
    private static final long WEEK_IN_SECONDS = 60 * 60 * 24 * 7;
    private static final Comparator<Song> BY_LIKES = Comparator.comparingInt((Song song) -> -song.likesCount)
            .thenComparingInt(song -> song.id);

    private final List<Song> songs = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public static class Song {
        public int id;
        public String name;
        public String midiNotes;
        public int duration;
        public boolean deleted;
        public int likesCount;
        public long createdAt;
    }

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new SongServer().start(port);
        System.out.println("songs server stand-in: http://127.0.0.1:" + port + PATH);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a song as if someone had shared it at createdAt (seconds since the epoch). */
    public synchronized Song addSong(String name, String midiNotes, int duration, int likesCount, long createdAt) {
        final Song song = new Song();
        song.id = songs.size() + 1;
        song.name = name;
        song.midiNotes = midiNotes;
        song.duration = duration;
        song.likesCount = likesCount;
        song.createdAt = createdAt;
        songs.add(song);
        return song;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        final boolean post = "POST".equals(exchange.getRequestMethod());
        final long now = System.currentTimeMillis() / 1000;

        if (path.length <= 1 && post) {
            final Song draft = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Song.class);
            send(exchange, 201, addSong(draft.name, draft.midiNotes, draft.duration, 0, now));
        } else if (path.length <= 1) {
            final String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
            final List<Song> found = songs.stream()
                    .filter(song -> song.name.toLowerCase(Locale.ROOT).contains(search))
                    .sorted(BY_LIKES)
                    .collect(Collectors.toList());
            final int perPage = Integer.parseInt(query.getOrDefault("per-page", "20"));
            final int page = Integer.parseInt(query.getOrDefault("page", "1"));
            exchange.getResponseHeaders().set("X-Pagination-Page-Count", String.valueOf((found.size() + perPage - 1) / perPage));
            send(exchange, 200, found.stream().skip((long) (page - 1) * perPage).limit(perPage).collect(Collectors.toList()));
        } else if (path[1].equals("hot")) {
            send(exchange, 200, songs.stream().filter(song -> song.createdAt >= now - WEEK_IN_SECONDS)
                    .sorted(BY_LIKES).collect(Collectors.toList()));
        } else if (path[1].equals("new")) {
            send(exchange, 200, songs.stream().sorted(Comparator.comparingLong((Song song) -> -song.createdAt))
                    .collect(Collectors.toList()));
        } else {
            final Song song = findSong(path[1]);
            if (song == null) {
                send(exchange, 404, null);
                return;
            }
            if (post && path.length == 3 && path[2].equals("like")) {
                song.likesCount++;
            }
            send(exchange, 200, song);
        }
    }

    private Song findSong(String id) {
        return songs.stream().filter(song -> String.valueOf(song.id).equals(id)).findFirst().orElse(null);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        final Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        final byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
