package com.elrinix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that keeps its own data, loaded
 * from data.json beside this class, and answers the calls the app makes (PbConf.URL_* paths and the
 * stats upload) by computing from that data. Posted comments, likes and stats are kept in memory;
 * every request is recorded for tests to read.
 *
 * Start: {@code java -cp gson.jar:classes com.elrinix.stub.StubServer [port] [data.json]}. Port 0
 * takes any free port; the base url to give the app is getBaseUrl().
 */
public class StubServer {

    /** One request as the server saw it; userId is the signed-in user, or null. */
    public static class RecordedRequest {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final String userId;
        public final int status;

        RecordedRequest(String method, String path, Map<String, String> query, Map<String, String> form,
                        String userId, int status) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.userId = userId;
            this.status = status;
        }

        /** A query parameter, or else a form field. */
        public String param(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }

        @Override
        public String toString() {
            return method + " /" + path + " " + query + " " + form + " user=" + userId + " -> " + status;
        }
    }

    /** One stats window received on the stats path, with the result of the signature check. */
    public static class StatsRecord {
        public final Map<String, String> params;
        public final boolean signatureValid;

        StatsRecord(Map<String, String> params, boolean signatureValid) {
            this.params = params;
            this.signatureValid = signatureValid;
        }

        @Override
        public String toString() {
            return params + " valid=" + signatureValid;
        }
    }

    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String range;
        String userId;
        boolean badToken;

        Call(String method, String path, Map<String, String> query, Map<String, String> form, String range) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.range = range;
        }

        String param(String name) {
            String value = query.get(name);
            return value != null ? value : form.get(name);
        }

        int intParam(String name, int fallback) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** Stats upload path: the app's engagement_url string (relative to the base url). */
    private static final String STATS_PATH = "stats/engagement";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonObject client;
    private final String statsSalt;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    private final Map<String, JsonObject> podcasts = new LinkedHashMap<>();
    private final Map<String, JsonObject> episodes = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, JsonObject> media = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    private final List<StatsRecord> stats = new ArrayList<>();
    private int nextCommentId = 1;

    /** Serves data.json found beside this class on the class path. Port 0 takes any free port. */
    public StubServer(int port) throws IOException {
        this(port, readResource());
    }

    /** Serves the given data file. Port 0 takes any free port. */
    public StubServer(int port, Path dataFile) throws IOException {
        this(port, Files.newBufferedReader(dataFile, StandardCharsets.UTF_8));
    }

    private StubServer(int port, Reader dataReader) throws IOException {
        JsonObject data;
        try (Reader reader = dataReader) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        client = data.getAsJsonObject("client");
        statsSalt = data.get("stats_salt").getAsString();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            users.add(user);
            likes.put(str(user, "id"), toSet(user.getAsJsonArray("likes")));
            follows.put(str(user, "id"), toSet(user.getAsJsonArray("follows")));
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("podcasts")) {
            podcasts.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("episodes")) {
            episodes.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject comment = e.getAsJsonObject();
            comments.add(comment);
            nextCommentId++;
        }
        for (JsonElement e : data.getAsJsonArray("media")) {
            media.put(str(e.getAsJsonObject(), "name"), e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    private static Reader readResource() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IOException("data.json not found beside " + StubServer.class.getName());
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base url to give the app (PbConf.BASE_URL), ending in '/'. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Signs the named user in as users/login would and returns the access token. */
    public synchronized String issueToken(String userName) {
        JsonObject user = findUser(userName);
        if (user == null) {
            throw new IllegalArgumentException("no user " + userName);
        }
        String token = "tok-" + UUID.randomUUID();
        tokens.put(token, str(user, "id"));
        return token;
    }

    public synchronized List<RecordedRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<StatsRecord> getStats() {
        return new ArrayList<>(stats);
    }

    /** All comments, loaded and posted, in the order they were stored. */
    public synchronized List<JsonObject> getComments() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject c : comments) {
            copy.add(c.deepCopy());
        }
        return copy;
    }

    public synchronized boolean isFollowing(String userId, String podcastId) {
        return follows.getOrDefault(userId, Collections.emptySet()).contains(podcastId);
    }

    public synchronized boolean isLiked(String userId, String episodeId) {
        return likes.getOrDefault(userId, Collections.emptySet()).contains(episodeId);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call;
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = decode(rawPath.startsWith("/") ? rawPath.substring(1) : rawPath);
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            call = new Call(exchange.getRequestMethod(), path, query, form, exchange.getRequestHeaders().getFirst("Range"));
            synchronized (this) {
                reply = route(call);
                requests.add(new RecordedRequest(call.method, call.path, query, form, call.userId, reply.status));
            }
        } catch (Exception e) {
            reply = json(500, error("server_error", e.toString()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private Reply route(Call call) throws Exception {
        String[] seg = call.path.split("/");
        if (seg.length == 2 && seg[0].equals("media")) {
            return media(call, seg[1]);
        }
        if (call.path.equals("users/login")) {
            return login(call);
        }
        if (call.path.equals(STATS_PATH)) {
            return stats(call);
        }
        String token = call.param("access_token");
        if (token != null && !token.isEmpty()) {
            call.userId = tokens.get(token);
            call.badToken = call.userId == null;
        }
        if (call.badToken) {
            return json(401, error("invalid_token", "The access token is not valid"));
        }
        if (call.path.equals("company/categoriesV2")) {
            return categories(call);
        }
        if (call.path.equals("episode/companysearch")) {
            return search(call);
        }
        if (call.path.equals("episode/list")) {
            return episodeList(call);
        }
        if (call.path.equals("episodeComments")) {
            return listComments(call);
        }
        if (call.path.equals("episodeComments/create")) {
            return needUser(call) ? createComment(call) : unauthorized();
        }
        if (seg[0].equals("podcasts") && seg.length >= 2) {
            JsonObject podcast = podcasts.get(seg[1]);
            if (podcast == null) {
                return json(404, error("not_found", "No podcast " + seg[1]));
            }
            if (seg.length == 2) {
                return podcastInfo(call, podcast);
            }
            if (seg.length == 3 && seg[2].equals("episodeIdListV2")) {
                return episodeIdListV2(call, podcast);
            }
        }
        if (seg[0].equals("episodes") && seg.length >= 2) {
            JsonObject episode = episodes.get(seg[1]);
            if (episode == null) {
                return json(404, error("not_found", "No episode " + seg[1]));
            }
            if (seg.length == 2) {
                JsonObject result = new JsonObject();
                result.add("episode", episodeOut(episode, call.userId));
                return json(200, result);
            }
            if (seg.length == 3 && (seg[2].equals("like") || seg[2].equals("unlike"))) {
                return needUser(call) ? like(call, episode, seg[2].equals("like")) : unauthorized();
            }
        }
        return json(404, error("not_found", "No such call: " + call.method + " /" + call.path));
    }

    // ---- calls ----

    private Reply login(Call call) {
        if (!str(client, "id").equals(call.param("client_id"))
                || !str(client, "secret").equals(call.param("client_secret"))) {
            return json(401, error("invalid_client", "Unknown client"));
        }
        JsonObject user = findUser(call.param("username"));
        if (user == null || !str(user, "password").equals(call.param("password"))) {
            return json(200, error("invalid_grant", "Wrong user name or password"));
        }
        String token = "tok-" + UUID.randomUUID();
        tokens.put(token, str(user, "id"));
        call.userId = str(user, "id");
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        result.addProperty("user_id", str(user, "id"));
        result.addProperty("user_name", str(user, "user_name"));
        result.addProperty("nickname", str(user, "nickname"));
        return json(200, result);
    }

    /** Each category with its podcasts, in the data file's order. */
    private Reply categories(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject category : categories) {
            JsonObject out = new JsonObject();
            out.addProperty("id", str(category, "id"));
            out.addProperty("name", str(category, "name"));
            // a category without podcast_ids is sent without podcasts
            if (category.has("podcast_ids")) {
                JsonArray cast = new JsonArray();
                for (JsonElement id : category.getAsJsonArray("podcast_ids")) {
                    JsonObject podcast = podcasts.get(id.getAsString());
                    if (podcast != null) {
                        JsonObject p = podcastOut(podcast, call.userId);
                        p.addProperty("company_cate_id", str(category, "id"));
                        cast.add(p);
                    }
                }
                out.add("podcasts", cast);
            }
            list.add(out);
        }
        JsonObject result = new JsonObject();
        result.add("categories", list);
        return json(200, result);
    }

    /** Episodes whose title contains q (any case), newest first, paged by offset and limit. */
    private Reply search(Call call) {
        String q = call.param("q");
        if (q == null) {
            q = "";
        }
        String needle = q.toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject episode : episodes.values()) {
            if (str(episode, "title").toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(episode);
            }
        }
        found.sort((a, b) -> Long.compare(num(b, "publish_time"), num(a, "publish_time")));
        return episodePage(call, found);
    }

    private Reply episodeList(Call call) {
        List<JsonObject> found = new ArrayList<>();
        String ids = call.param("ids");
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject episode = episodes.get(id.trim());
                if (episode != null) {
                    found.add(episode);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("episodes", episodesOut(found, call.userId));
        result.addProperty("total_count", found.size());
        return json(200, result);
    }

    private Reply podcastInfo(Call call, JsonObject podcast) {
        JsonObject p = podcastOut(podcast, call.userId);
        p.add("episodes", episodesOut(episodesOf(podcast), call.userId));
        JsonObject result = new JsonObject();
        result.add("podcast", p);
        return json(200, result);
    }

    /** Ids of the podcast's episodes with publish time and like count. */
    private Reply episodeIdListV2(Call call, JsonObject podcast) {
        JsonArray list = new JsonArray();
        for (JsonObject episode : episodesOf(podcast)) {
            JsonObject item = new JsonObject();
            item.addProperty("episode_id", str(episode, "id"));
            item.addProperty("publish_time", num(episode, "publish_time"));
            item.addProperty("liked_count", likeCount(str(episode, "id")));
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("episodes", list);
        return json(200, result);
    }

    private Reply like(Call call, JsonObject episode, boolean like) {
        Set<String> set = likes.computeIfAbsent(call.userId, k -> new HashSet<>());
        if (like) {
            set.add(str(episode, "id"));
        } else {
            set.remove(str(episode, "id"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("is_like", like ? 1 : 0);
        result.addProperty("liked_count", likeCount(str(episode, "id")));
        return json(200, result);
    }

    /**
     * Comments of one episode (episode_id) or of one podcast (podcast_id, comments not on an
     * episode), newest first. Paged by offset and limit.
     */
    private Reply listComments(Call call) {
        String episodeId = call.param("episode_id");
        String podcastId = call.param("podcast_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : comments) {
            boolean match = episodeId != null
                    ? episodeId.equals(str(c, "episode_id"))
                    : podcastId != null && podcastId.equals(str(c, "podcast_id")) && str(c, "episode_id").isEmpty();
            if (match) {
                found.add(c);
            }
        }
        found.sort((a, b) -> Long.compare(num(b, "created_at"), num(a, "created_at")));
        int limit = call.intParam("limit", 20);
        int offset = call.intParam("offset", 0);
        JsonArray list = new JsonArray();
        for (int i = Math.max(offset, 0); i < found.size() && i < offset + limit; i++) {
            list.add(commentOut(found.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("comments", list);
        result.addProperty("total_count", found.size());
        result.addProperty("has_more", offset + limit < found.size());
        return json(200, result);
    }

    /** Stores a comment on an episode (episode_id) or a podcast (podcast_id), or a reply. */
    private Reply createComment(Call call) {
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty() || content.length() > 2000) {
            return json(200, error("invalid_content", "A comment has 1 to 2000 characters"));
        }
        String episodeId = call.param("episode_id");
        String podcastId = call.param("podcast_id");
        if (episodeId != null) {
            JsonObject episode = episodes.get(episodeId);
            if (episode == null) {
                return json(200, error("not_found", "No episode " + episodeId));
            }
            podcastId = str(episode, "podcast_id");
        } else if (podcastId == null || !podcasts.containsKey(podcastId)) {
            return json(200, error("not_found", "No podcast " + podcastId));
        }
        String parentId = call.param("parent_comment_id");
        if (parentId != null && !parentId.isEmpty() && findComment(parentId) == null) {
            return json(200, error("not_found", "No comment " + parentId));
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", "cm" + nextCommentId++);
        c.addProperty("podcast_id", podcastId);
        if (episodeId != null) {
            c.addProperty("episode_id", episodeId);
        }
        c.addProperty("user_id", call.userId);
        c.addProperty("content", content);
        c.addProperty("created_at", Math.max(System.currentTimeMillis() / 1000, latestCommentTime() + 1));
        if (parentId != null && !parentId.isEmpty()) {
            c.addProperty("parent_comment_id", parentId);
        }
        comments.add(c);
        JsonObject result = new JsonObject();
        result.addProperty("comment_id", str(c, "id"));
        result.addProperty("msg", "ok");
        return json(200, result);
    }

    /**
     * Records one stats window. The signature v must be the MD5 of
     * "salt_a_ep_et_s_e_t" (salt from the data file): 200 when it is, 400 when not.
     */
    private Reply stats(Call call) throws Exception {
        Map<String, String> params = new LinkedHashMap<>(call.query);
        params.putAll(call.form);
        params.remove("access_token");
        String expected = md5(String.format("%s_%s_%s_%s_%s_%s_%s", statsSalt, params.get("a"), params.get("ep"),
                params.get("et"), params.get("s"), params.get("e"), params.get("t")));
        boolean valid = expected.equals(params.get("v"));
        stats.add(new StatsRecord(params, valid));
        call.userId = params.get("a");
        return valid ? json(200, message("recorded")) : json(400, error("invalid_signature", "Signature does not match"));
    }

    /** Media bytes: "text" as UTF-8, "base64" decoded, or "size" bytes of a fixed pattern. */
    private Reply media(Call call, String name) {
        JsonObject m = media.get(name);
        if (m == null) {
            return json(404, error("not_found", "No media " + name));
        }
        byte[] bytes;
        if (m.has("text")) {
            bytes = str(m, "text").getBytes(StandardCharsets.UTF_8);
        } else if (m.has("base64")) {
            bytes = Base64.getDecoder().decode(str(m, "base64"));
        } else {
            bytes = new byte[m.get("size").getAsInt()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (i * 31 + name.length());
            }
        }
        String type = str(m, "content_type");
        if (call.range != null && call.range.startsWith("bytes=")) {
            String[] bounds = call.range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds.length > 1 && !bounds[1].isEmpty() ? Math.min(Integer.parseInt(bounds[1]), bytes.length - 1) : bytes.length - 1;
            if (from >= bytes.length) {
                Reply r = new Reply(416, type, new byte[0]);
                r.headers.put("Content-Range", "bytes */" + bytes.length);
                return r;
            }
            byte[] part = new byte[to - from + 1];
            System.arraycopy(bytes, from, part, 0, part.length);
            Reply r = new Reply(206, type, part);
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            r.headers.put("Accept-Ranges", "bytes");
            return r;
        }
        Reply r = new Reply(200, type, bytes);
        r.headers.put("Accept-Ranges", "bytes");
        return r;
    }

    // ---- computed views of the data ----

    private Reply episodePage(Call call, List<JsonObject> found) {
        int offset = Math.max(call.intParam("offset", 0), 0);
        int limit = call.intParam("limit", 20);
        List<JsonObject> page = new ArrayList<>();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            page.add(found.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("episodes", episodesOut(page, call.userId));
        result.addProperty("total_count", found.size());
        result.addProperty("has_more", offset + limit < found.size());
        return json(200, result);
    }

    /** The podcast's episodes, newest first. */
    private List<JsonObject> episodesOf(JsonObject podcast) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject episode : episodes.values()) {
            if (!str(episode, "podcast_id").equals(str(podcast, "id"))) {
                continue;
            }
            list.add(episode);
        }
        list.sort((a, b) -> Long.compare(num(b, "publish_time"), num(a, "publish_time")));
        return list;
    }

    private JsonArray episodesOut(List<JsonObject> list, String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject episode : list) {
            out.add(episodeOut(episode, userId));
        }
        return out;
    }

    private JsonObject episodeOut(JsonObject episode, String userId) {
        JsonObject out = episode.deepCopy();
        String id = str(episode, "id");
        JsonObject podcast = podcasts.get(str(episode, "podcast_id"));
        if (podcast != null) {
            out.addProperty("podcast_id_tag", str(podcast, "id_tag"));
        }
        for (String key : new String[]{"media_url", "player_url", "logo", "large_logo"}) {
            if (out.has(key)) {
                out.addProperty(key, absolute(str(out, key)));
            }
        }
        out.addProperty("publish_time", String.valueOf(num(episode, "publish_time")));
        out.addProperty("is_like", isLiked(userId, id) ? 1 : 0);
        out.addProperty("liked_count", likeCount(id));
        int count = 0;
        for (JsonObject c : comments) {
            if (id.equals(str(c, "episode_id"))) {
                count++;
            }
        }
        out.addProperty("comments_count", count);
        return out;
    }

    private JsonObject podcastOut(JsonObject podcast, String userId) {
        JsonObject out = podcast.deepCopy();
        String id = str(podcast, "id");
        for (String key : new String[]{"logo", "large_logo"}) {
            if (out.has(key)) {
                out.addProperty(key, absolute(str(out, key)));
            }
        }
        out.addProperty("is_follow", isFollowing(userId, id) ? 1 : 0);
        out.addProperty("follower_count", followerCount(id));
        long last = 0;
        for (JsonObject episode : episodesOf(podcast)) {
            last = Math.max(last, num(episode, "publish_time"));
        }
        out.addProperty("last_publish_time", last);
        int count = 0;
        for (JsonObject c : comments) {
            if (id.equals(str(c, "podcast_id")) && str(c, "episode_id").isEmpty()) {
                count++;
            }
        }
        out.addProperty("comments_count", count);
        return out;
    }

    private JsonObject commentOut(JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(c, "id"));
        out.addProperty("content", str(c, "content"));
        out.addProperty("created_at", num(c, "created_at"));
        if (c.has("episode_id")) {
            out.addProperty("episode_id", str(c, "episode_id"));
        }
        out.addProperty("podcast_id", str(c, "podcast_id"));
        out.add("user_profile", profile(str(c, "user_id")));
        if (c.has("parent_comment_id")) {
            JsonObject parent = findComment(str(c, "parent_comment_id"));
            out.addProperty("parent_comment_id", str(c, "parent_comment_id"));
            if (parent != null) {
                JsonObject p = new JsonObject();
                p.addProperty("id", str(parent, "id"));
                p.addProperty("content", str(parent, "content"));
                p.add("user_profile", profile(str(parent, "user_id")));
                out.add("parent_comment", p);
            }
        }
        return out;
    }

    private JsonObject profile(String userId) {
        JsonObject out = new JsonObject();
        out.addProperty("user_id", userId);
        for (JsonObject user : users) {
            if (str(user, "id").equals(userId)) {
                out.addProperty("nickname", str(user, "nickname"));
                if (user.has("avatar")) {
                    out.addProperty("avatar", absolute(str(user, "avatar")));
                }
            }
        }
        return out;
    }

    private int likeCount(String episodeId) {
        int count = 0;
        for (Set<String> set : likes.values()) {
            if (set.contains(episodeId)) {
                count++;
            }
        }
        return count;
    }

    private int followerCount(String podcastId) {
        int count = 0;
        for (Set<String> set : follows.values()) {
            if (set.contains(podcastId)) {
                count++;
            }
        }
        return count;
    }

    private long latestCommentTime() {
        long latest = 0;
        for (JsonObject c : comments) {
            latest = Math.max(latest, num(c, "created_at"));
        }
        return latest;
    }

    private JsonObject findComment(String id) {
        for (JsonObject c : comments) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject findUser(String userName) {
        for (JsonObject user : users) {
            if (str(user, "user_name").equals(userName)) {
                return user;
            }
        }
        return null;
    }

    private boolean needUser(Call call) {
        return call.userId != null;
    }

    private Reply unauthorized() {
        return json(401, error("unauthorized", "Sign in first"));
    }

    private String absolute(String url) {
        return url.isEmpty() || url.startsWith("http://") || url.startsWith("https://") ? url : getBaseUrl() + url;
    }

    // ---- helpers ----

    private Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(String error, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject message(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : Long.parseLong(e.getAsString());
    }

    private static Set<String> toSet(JsonArray array) {
        Set<String> set = new HashSet<>();
        if (array != null) {
            for (JsonElement e : array) {
                set.add(e.getAsString());
            }
        }
        return set;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decodeForm(key), decodeForm(value));
        }
        return map;
    }

    private static String decodeForm(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Arguments: [port, default 8765] [data file, default data.json beside this class]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer stub = args.length > 1 ? new StubServer(port, Paths.get(args[1])) : new StubServer(port);
        stub.start();
        System.out.println("Stub server on " + stub.getBaseUrl());
    }
}
