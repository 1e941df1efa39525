package se.teldelio.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Teldelio backend, which cannot be had here: an HTTP server on a free loopback port
 * (the JDK's com.sun.net.httpserver) serving the paths that the app's Retrofit interfaces name
 * (api/v2 = TeldelioAPI and GeofenceAPI, api/v1 = TeldelioLegacyAPI), the categories JSON and icons,
 * map-tile zips and files, and site images. Every answer is computed from its records, seeded from stubs/backend-seed.json;
 * writes are kept in memory for the life of the server. Point the app at it with the base-URL setting.
 */
@SuppressWarnings("unchecked")
public class BackendServer implements AutoCloseable {

    private static final File SEED = new File("stubs/backend-seed.json");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);
    private static final String CONTENT_KINDS[] = {"news", "events", "articles", "tours", "pages"};

    private final HttpServer server;
    private final Map<String, Object> db;
    private final List<Route> routes = new ArrayList<>();

    public static BackendServer start() throws IOException {
        return new BackendServer(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8));
    }

    private BackendServer(String seed) throws IOException {
        db = (Map<String, Object>) normalize(JSON.fromJson(seed));
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Teldelio backend stand-in at " + start().getBaseUrl());
    }

    // ---- HTTP plumbing

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Request {
        String method;
        Matcher path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        String token;
        byte[] body;

        int id(int group) {
            return Integer.parseInt(path.group(group));
        }

        Map<String, Object> json(String root) {
            try {
                Map<String, Object> map = (Map<String, Object>) normalize(JSON.fromJson(new String(body, StandardCharsets.UTF_8)));
                return root == null ? map : (Map<String, Object>) map.get(root);
            } catch (IOException e) {
                throw new HttpError(400, "Body is not JSON: " + e.getMessage());
            }
        }
    }

    private record Route(String method, Pattern pattern, Function<Request, Object> handler) {
    }

    private void on(String method, String pattern, Function<Request, Object> handler) {
        routes.add(new Route(method, Pattern.compile(pattern), handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.token = exchange.getRequestHeaders().getFirst("Authorization");
        request.body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        parseForm(exchange.getRequestURI().getRawQuery(), request.query);
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(request.body, StandardCharsets.UTF_8), request.form);
        } else if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(request, contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            Object result = null;
            Route found = null;
            for (Route route : routes) {
                Matcher matcher = route.pattern().matcher(exchange.getRequestURI().getPath());
                if (route.method().equals(request.method) && matcher.matches()) {
                    request.path = matcher;
                    found = route;
                    break;
                }
            }
            if (found == null) {
                throw new HttpError(404, "No route for " + request.method + " " + exchange.getRequestURI().getPath());
            }
            synchronized (db) {
                result = found.handler().apply(request);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else {
                out = result == null ? new byte[0] : JSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            out = JSON.toJson(map("status", e.status, "message", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            out = JSON.toJson(map("status", 400, "message", "Bad request: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Text parts go to form; a file part's file name goes to form under its part name. */
    private static void parseMultipart(Request request, String boundary) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            request.form.put(name.group(1), name.group(3) != null ? name.group(3)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- records

    private static Object normalize(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).longValue();
        }
        if (value instanceof Map) {
            ((Map<String, Object>) value).replaceAll((k, v) -> normalize(v));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(BackendServer::normalize);
        }
        return value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    private List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static long idOf(Map<String, Object> record) {
        return ((Number) record.get("id")).longValue();
    }

    private Map<String, Object> find(String table, long id) {
        for (Map<String, Object> record : table(table)) {
            if (idOf(record) == id) {
                return record;
            }
        }
        throw new HttpError(404, "No " + table + " with id " + id);
    }

    private Map<String, Object> insert(String table, Map<String, Object> record) {
        record.put("id", table(table).stream().mapToLong(BackendServer::idOf).max().orElse(0) + 1);
        record.putIfAbsent("created_at", now());
        record.put("updated_at", record.get("created_at"));
        table(table).add(record);
        return record;
    }

    private void remove(String table, long id, Map<String, Object> user) {
        Map<String, Object> record = find(table, id);
        if (!record.get("user_id").equals(user.get("id"))) {
            throw new HttpError(403, "Not your " + table);
        }
        table(table).remove(record);
    }

    private List<Map<String, Object>> allContent() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (String kind : CONTENT_KINDS) {
            all.addAll(table(kind));
        }
        return all;
    }

    private static List<Object> ids(List<Map<String, Object>> records) {
        return records.stream().map(r -> r.get("id")).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> since(List<Map<String, Object>> records, String updatedSince) {
        String since = updatedSince == null ? "" : updatedSince;
        return records.stream().filter(r -> ((String) r.get("updated_at")).compareTo(since) > 0)
                .sorted((a, b) -> ((String) a.get("updated_at")).compareTo((String) b.get("updated_at")))
                .collect(Collectors.toList());
    }

    private Map<String, Object> signedIn(Request request) {
        if (request.token != null) {
            for (Map<String, Object> user : table("users")) {
                if (request.token.equals(user.get("authentication_token"))) {
                    return user;
                }
            }
        }
        throw new HttpError(401, request.token == null ? "Sign in first" : "Invalid authentication token");
    }

    private static List<Object> list(Map<String, Object> record, String key) {
        return (List<Object>) record.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static Map<String, Object> userRef(Map<String, Object> user, String key, Object id) {
        return map(key, id, "user_id", user.get("id"), "name", user.get("name"), "user_image_url", user.get("portrait_image_url"));
    }

    // ---- answers

    private Map<String, Object> me(Map<String, Object> user, boolean own) {
        for (String key : new String[]{"wished_for_site_ids", "visited_site_ids", "watched_site_ids", "commented_site_ids"}) {
            list(user, key);
        }
        Map<String, Object> me = new LinkedHashMap<>(user);
        me.remove("password");
        if (!own) {
            me.remove("email");
            me.remove("authentication_token");
        }
        for (String kind : new String[]{"trip", "list"}) {
            me.put("visited_" + kind + "_sites", table(kind + "_visits").stream().filter(v -> v.get("user_id").equals(user.get("id")))
                    .map(v -> map("id", v.get("id"), kind + "_id", v.get(kind + "_id"), "site_id", v.get("site_id")))
                    .collect(Collectors.toList()));
        }
        me.putIfAbsent("oauth_authentications", new ArrayList<>());
        return me;
    }

    private List<Object> usersWith(String key, Object siteId) {
        return table("users").stream().filter(u -> list(u, key).contains(siteId))
                .map(u -> userRef(u, "id", u.get("id"))).collect(Collectors.toList());
    }

    private Map<String, Object> site(Map<String, Object> record) {
        Map<String, Object> site = new LinkedHashMap<>(record);
        Object id = record.get("id");
        site.putIfAbsent("shapes", new ArrayList<>()); // a site without trail or area lines has none
        site.put("reports_enabled", table("guides").stream().flatMap(g -> list(g, "organizations").stream()) // as its organisation
                .anyMatch(o -> record.get("organization_id").equals(((Map<?, ?>) o).get("id")) && Boolean.TRUE.equals(((Map<?, ?>) o).get("reports_enabled"))));
        site.put("wishes_users", usersWith("wished_for_site_ids", id));
        site.put("wishes_count", ((List<?>) site.get("wishes_users")).size());
        site.put("visits_users", usersWith("visited_site_ids", id));
        site.put("visits_count", ((List<?>) site.get("visits_users")).size());
        List<Map<String, Object>> comments = table("comments").stream().filter(c -> c.get("site_id").equals(id))
                .collect(Collectors.toList());
        site.put("comments", comments);
        site.put("comments_count", comments.size());
        for (String kind : new String[]{"trip", "list"}) {
            site.put(kind + "_visits_users", table(kind + "_visits").stream().filter(v -> v.get("site_id").equals(id))
                    .map(v -> userRef(find("users", ((Number) v.get("user_id")).longValue()), "id", v.get("id")))
                    .collect(Collectors.toList()));
        }
        return site;
    }

    private Map<String, Object> nkList(Map<String, Object> record) {
        Map<String, Object> list = new LinkedHashMap<>(record);
        double lat = 0, lon = 0;
        List<Object> listings = list(record, "listings");
        for (Object listing : listings) {
            Map<String, Object> site = find("sites", ((Number) ((Map<?, ?>) listing).get("site_id")).longValue());
            lat += ((Number) site.get("latitude")).doubleValue() / listings.size();
            lon += ((Number) site.get("longitude")).doubleValue() / listings.size();
        }
        list.put("center_point", List.of(lat, lon));
        Object owner = record.get("user_id");
        if (owner != null) {
            list.put("user", userRef(find("users", ((Number) owner).longValue()), "id", owner));
        }
        return list;
    }

    private List<Map<String, Object>> mine(Request request, String table) {
        Object userId = signedIn(request).get("id");
        return table(table).stream().filter(r -> userId.equals(r.get("user_id"))).collect(Collectors.toList());
    }

    private Map<String, Object> ownList(Request request, int id) {
        Map<String, Object> list = find("lists", id);
        if (!signedIn(request).get("id").equals(list.get("user_id"))) {
            throw new HttpError(403, "Not your list");
        }
        return list;
    }

    private Object siteToggle(Request request, String key, boolean active) {
        Map<String, Object> user = signedIn(request);
        Map<String, Object> site = find("sites", request.id(1));
        List<Object> ids = list(user, key);
        ids.remove(site.get("id"));
        if (active) {
            ids.add(site.get("id"));
        }
        site.put("updated_at", now());
        return map("active", active);
    }

    private Map<String, Object> visit(Request request, String kind) {
        Map<String, Object> user = signedIn(request);
        Map<String, Object> body = request.json(null);
        find(kind + "s", request.id(1));
        find("sites", ((Number) body.get("site_id")).longValue());
        return insert(kind + "_visits", map(kind + "_id", (long) request.id(1), "site_id", body.get("site_id"),
                "user_id", user.get("id"), "user_name", user.get("name"), "user_image_url", user.get("portrait_image_url")));
    }

    /** A 256 px image of one solid shape, its colour taken from the name so that images tell apart. */
    private static byte[] png(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 256f, 0.4f, 0.75f));
        graphics.fillRoundRect(0, 0, 256, 256, 48, 48);
        graphics.dispose();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The zip of a tile "x_y_zoom": that tile and its four children, as flat files named x_y_zoom. */
    private static byte[] tiles(String uuid) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            List<String> names = new ArrayList<>(List.of(uuid));
            String[] xyz = uuid.split("_");
            if (xyz.length == 3) {
                int x = Integer.parseInt(xyz[0]), y = Integer.parseInt(xyz[1]), zoom = Integer.parseInt(xyz[2]);
                for (int i = 0; i < 4; i++) {
                    names.add((2 * x + i % 2) + "_" + (2 * y + i / 2) + "_" + (zoom + 1));
                }
            }
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(png(name));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void routes() {
        String v2 = "/api/v2/", v1 = "/api/v1/";
        // sync
        on("GET", v2 + "guides", r -> table("guides"));
        on("GET", v2 + "guides/(\\d+)", r -> find("guides", r.id(1)));
        on("GET", v2 + "content", r -> {
            Map<String, Object> content = new LinkedHashMap<>();
            for (String kind : CONTENT_KINDS) {
                content.put(kind, since(table(kind), r.query.get("updated_since")));
            }
            content.put("content_ids", ids(allContent()));
            return content;
        });
        on("GET", v2 + "sites", r -> {
            List<Map<String, Object>> sites = since(table("sites"), r.query.get("updated_since"));
            int limit = Integer.parseInt(r.query.getOrDefault("limit", "100"));
            return map("sites", sites.subList(0, Math.min(limit, sites.size())).stream().map(this::site)
                    .collect(Collectors.toList()), "site_ids", ids(table("sites")));
        });
        on("GET", v2 + "sites/(\\d+)", r -> site(find("sites", r.id(1))));
        on("GET", v2 + "lists", r -> {
            List<Map<String, Object>> lists = table("lists").stream().filter(l -> !Boolean.TRUE.equals(l.get("hidden")))
                    .collect(Collectors.toList());
            return map("lists", since(lists, r.query.get("updated_since")).stream().map(this::nkList)
                    .collect(Collectors.toList()), "list_ids", ids(lists));
        });
        on("GET", v2 + "trips", r -> map("trips", since(table("trips"), r.query.get("updated_since")),
                "trip_ids", ids(table("trips"))));
        // lists and listings
        on("GET", v2 + "lists/mine", r -> mine(r, "lists").stream().map(this::nkList).collect(Collectors.toList()));
        on("GET", v2 + "lists/(\\d+)", r -> nkList(find("lists", r.id(1))));
        on("POST", v2 + "lists", r -> {
            Map<String, Object> list = r.json("list");
            list.put("user_id", signedIn(r).get("id"));
            list.put("listings", new ArrayList<>());
            return nkList(insert("lists", list));
        });
        on("PUT", v2 + "lists/(\\d+)", r -> {
            Map<String, Object> list = ownList(r, r.id(1));
            list.putAll(r.json("list"));
            list.put("updated_at", now());
            return nkList(list);
        });
        on("DELETE", v2 + "lists/(\\d+)", r -> {
            table("lists").remove(ownList(r, r.id(1)));
            return null;
        });
        on("POST", v2 + "listings", r -> {
            Map<String, Object> body = r.json(null);
            Map<String, Object> list = ownList(r, ((Number) body.get("list_id")).intValue());
            find("sites", ((Number) body.get("site_id")).longValue());
            Map<String, Object> listing = (Map<String, Object>) body.get("listing");
            for (Object kept : list(list, "listings")) {
                if (body.get("site_id").equals(((Map<String, Object>) kept).get("site_id"))) {
                    ((Map<String, Object>) kept).putAll(listing); // a site's listing again: its changes
                    list.put("updated_at", now());
                    return map("listing", kept);
                }
            }
            long id = table("lists").stream().flatMap(l -> list(l, "listings").stream())
                    .mapToLong(l -> idOf((Map<String, Object>) l)).max().orElse(0) + 1;
            listing.put("id", id);
            listing.put("site_id", body.get("site_id"));
            list(list, "listings").add(listing);
            list.put("updated_at", now());
            return map("listing", listing);
        });
        on("DELETE", v2 + "listings/(\\d+)", r -> {
            Object userId = signedIn(r).get("id");
            for (Map<String, Object> list : table("lists")) {
                if (list(list, "listings").removeIf(l -> idOf((Map<String, Object>) l) == r.id(1))) {
                    if (!userId.equals(list.get("user_id"))) {
                        throw new HttpError(403, "Not your list");
                    }
                    list.put("updated_at", now());
                    return null;
                }
            }
            throw new HttpError(404, "No listings with id " + r.id(1));
        });
        // visits and followings
        on("POST", v2 + "trips/(\\d+)/trip_visits", r -> visit(r, "trip"));
        on("POST", v2 + "lists/(\\d+)/list_visits", r -> visit(r, "list"));
        on("DELETE", v2 + "(trip|list)s/(\\d+)/(?:trip|list)_visits/(\\d+)", r -> {
            remove(r.path.group(1) + "_visits", r.id(3), signedIn(r));
            return null;
        });
        on("GET", v2 + "followings", r -> map("followings", mine(r, "followings").stream()
                .filter(f -> f.containsKey("guide_id")).collect(Collectors.toList())));
        on("POST", v2 + "followings", r -> {
            Map<String, Object> following = r.json("following");
            find("guides", ((Number) following.get("guide_id")).longValue());
            following.put("user_id", signedIn(r).get("id"));
            return insert("followings", following);
        });
        on("DELETE", v2 + "followings/(\\d+)", r -> {
            remove("followings", r.id(1), signedIn(r));
            return null;
        });
        // guide followings and v2 followings (lists, trips) are one table: DELETE followings/{id} ends either
        on("GET", v2 + "followings/all", r -> map("followings", mine(r, "followings").stream()
                .filter(f -> f.containsKey("resource_type")).collect(Collectors.toList())));
        on("POST", v2 + "followings/v2", r -> {
            Map<String, Object> following = r.json("following");
            find(((String) following.get("resource_type")).toLowerCase() + "s", ((Number) following.get("resource_id")).longValue());
            following.put("user_id", signedIn(r).get("id"));
            return insert("followings", following);
        });
        // reports
        on("POST", v2 + "reports", r -> {
            Map<String, Object> report = r.json("report");
            report.put("user_id", signedIn(r).get("id"));
            report.put("images", new ArrayList<>());
            return map("id", String.valueOf(insert("reports", report).get("id")));
        });
        on("POST", v2 + "reports/(\\d+)/report_images", r -> {
            signedIn(r);
            String file = r.form.get("report_image[file]");
            if (file == null) {
                throw new HttpError(422, "report_image[file] is missing");
            }
            Map<String, Object> image = map("url", "https://cdn.trailmap.example/reports/" + r.id(1) + "/" + file, "created_at", now());
            list(find("reports", r.id(1)), "images").add(image);
            return image;
        });
        // geofences
        on("GET", v2 + "geofences", r -> table("geofences"));
        on("POST", v2 + "geofences/log", r -> {
            table("geofence_logs").add(r.json(null));
            return null;
        });
        // users (legacy)
        on("POST", v1 + "users/sign_in", r -> {
            for (Map<String, Object> user : table("users")) {
                if (user.get("email").equals(r.form.get("email")) && user.get("password").equals(r.form.get("password"))) {
                    return map("me", me(user, true));
                }
            }
            throw new HttpError(401, "Invalid email or password");
        });
        on("POST", v1 + "users/facebook", r -> {
            // Facebook can't be asked about the token here: a user's facebook oauth_authentications entry holds it
            for (Map<String, Object> user : table("users")) {
                for (Object auth : list(user, "oauth_authentications")) {
                    if ("facebook".equals(((Map<?, ?>) auth).get("provider"))
                            && ((Map<?, ?>) auth).get("access_token").equals(r.form.get("access_token"))) {
                        return map("me", me(user, true));
                    }
                }
            }
            throw new HttpError(401, "Invalid Facebook access token");
        });
        on("POST", v1 + "users", r -> {
            String email = r.form.get("email");
            if (email == null || email.isEmpty() || !email.contains("@")) {
                throw new HttpError(422, "Email is invalid");
            }
            if (table("users").stream().anyMatch(u -> email.equalsIgnoreCase((String) u.get("email")))) {
                throw new HttpError(422, "Email has already been taken");
            }
            return me(insert("users", map("email", email, "password", r.form.get("password"), "name", r.form.get("name"),
                    "is_private", Boolean.parseBoolean(r.form.get("is_private")), "role", "user",
                    "authentication_token", UUID.randomUUID().toString())), true);
        });
        on("PUT", v1 + "users/me", r -> {
            Map<String, Object> user = signedIn(r);
            user.put("name", r.form.get("name"));
            user.put("description", r.form.get("description"));
            user.put("is_private", Boolean.parseBoolean(r.form.get("is_private")));
            if (r.form.containsKey("portrait_image")) {
                user.put("portrait_image_url", "https://cdn.trailmap.example/users/" + user.get("id") + "/" + r.form.get("portrait_image"));
            }
            return me(user, true);
        });
        on("POST", v1 + "users/password", r -> {
            if (table("users").stream().noneMatch(u -> u.get("email").equals(r.form.get("email")))) {
                throw new HttpError(404, "Email not found");
            }
            return null;
        });
        on("GET", v1 + "users/(\\d+)", r -> me(find("users", r.id(1)), false));
        on("GET", v1 + "users/(\\d+)/me", r -> {
            Map<String, Object> user = signedIn(r);
            if (idOf(user) != r.id(1)) {
                throw new HttpError(401, "Invalid authentication token");
            }
            return me(user, true);
        });
        on("POST", v1 + "sites/(\\d+)/wish", r -> siteToggle(r, "wished_for_site_ids", true));
        on("DELETE", v1 + "sites/(\\d+)/wish", r -> siteToggle(r, "wished_for_site_ids", false));
        on("POST", v1 + "sites/(\\d+)/visit", r -> siteToggle(r, "visited_site_ids", true));
        on("DELETE", v1 + "sites/(\\d+)/visit", r -> siteToggle(r, "visited_site_ids", false));
        on("POST", v1 + "sites/(\\d+)/watch", r -> siteToggle(r, "watched_site_ids", true));
        on("DELETE", v1 + "sites/(\\d+)/watch", r -> siteToggle(r, "watched_site_ids", false));
        on("POST", v1 + "sites/(\\d+)/comments", r -> {
            Map<String, Object> user = signedIn(r);
            Map<String, Object> site = find("sites", r.id(1));
            insert("comments", map("site_id", site.get("id"), "body", r.form.get("body"),
                    "user", userRef(user, "id", user.get("id"))));
            list(user, "commented_site_ids").remove(site.get("id"));
            list(user, "commented_site_ids").add(site.get("id"));
            site.put("updated_at", now());
            return null;
        });
        on("POST", v1 + "devices", r -> {
            table("devices").add(map("token", r.form.get("token"), "platform", r.form.get("platform"),
                    "guide_id", r.form.get("guide_id"), "user_token", r.token));
            return null;
        });
        // files
        on("GET", "/v2/categories_(\\w+)\\.json", r -> db.get("categories"));
        on("GET", "/icons/[\\w.-]+\\.png", r -> png(r.path.group()));
        on("GET", "/tiles_([\\w-]+)\\.zip", r -> tiles(r.path.group(1)));
        on("GET", "/sites/[\\w.-]+\\.jpg", r -> png(r.path.group()));
        on("GET", "/tiles/sweden/EPSG3857/\\d+/\\d+/\\d+\\.png", r -> png(r.path.group()));
    }
}
