/*
 * Stand-in for the app's web server and its property listings host, which can't be had here: a
 * small working replacement on loopback. It answers the PHP endpoints that the app posts to, in
 * the JSON shape each caller parses, from tables seeded from stubs/data/data.json, and changes
 * those tables on the add/remove/update calls. Any image path gets the placeholder picture from
 * stubs/data, and the competition and direction pages are plain HTML.
 */
package com.alvifen.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's form posts from JSON tables held in this JVM's memory, loaded from data.json
 * by reset and changed in place by the add, remove and update endpoints. handle routes each
 * request by its path: an image name gets one fixed file, the page paths get a short generated
 * HTML page, and any other path is cut down to its endpoint name and answered by answer, which
 * reads and writes the tables through where, upsert, delete and toggle. The public reset, refuse,
 * calls and rows members let a test rewind the data, force one failed answer and inspect what the
 * app asked for and changed; the app's real endpoints are not known to offer any of these.
 */
public final class StubServer {

    private static final ZoneId DUBAI = ZoneId.of("Asia/Dubai");
    private static StubServer running;

    private final HttpServer http;
    private final Path dataDir;
    private JsonObject tables;
    private final List<String> calls = new ArrayList<>();
    private final Map<String, String[]> refused = new HashMap<>();
    private String base;

    private StubServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the one server of this JVM (or returns it) and points the app's URL settings at it. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(Paths.get(System.getProperty("alvifen.stub.data", "stubs/data")), port);
            String url = "http://127.0.0.1:" + running.http.getAddress().getPort() + "/";
            System.setProperty("alvifen.server", url);
            System.setProperty("alvifen.api", url);
            System.setProperty("alvifen.app_host", url);
            System.setProperty("alvifen.youtube_img", url);
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        running = null;
    }

    /** Goes back to the seed data, with no call made yet. */
    public synchronized void reset() throws IOException {
        calls.clear();
        refused.clear();
        // The whole data set is parsed again from disk on each reset, so every change the
        // endpoints make lives only in this object, until the next reset or the end of the JVM.
        tables = new JsonParser().parse(new String(Files.readAllBytes(dataDir.resolve("data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The endpoint's next call changes nothing and answers each of flags as 0, as a server that
     * failed would; with no flags the answer is an empty object.
     */
    public synchronized void refuse(String endpoint, String... flags) {
        refused.put(endpoint, flags);
    }

    /** The endpoints called since the last reset, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The rows of a table, as plain maps. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            Map<String, String> copy = new HashMap<>();
            for (Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet()) {
                copy.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
            }
            rows.add(copy);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body;
        String type;
        int status = 200;
        if (path.matches(".*\\.(png|jpe?g|gif)$")) {
            body = Files.readAllBytes(dataDir.resolve("placeholder.png"));
            // Not image/png: for that type the JVM under Robolectric hands URL.getContent() callers
            // an AWT image source, where Android gives them the bytes.
            type = "application/octet-stream";
        } else if (path.startsWith("/alvifen_comptition/") || path.startsWith("/dashboard/") || path.endsWith("mall_direction.php")) {
            body = page(path, params).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
            JsonObject answer;
            synchronized (this) {
                calls.add(name);
                String[] failed = refused.remove(name);
                answer = failed == null ? answer(name, params) : new JsonObject();
                for (String flag : failed == null ? new String[0] : failed) {
                    answer.addProperty(flag, 0);
                }
            }
            if (answer == null) {
                status = 404;
                answer = new JsonObject();
                answer.addProperty("message", "No such endpoint: " + path);
            }
            body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The pages the app opens; serving a competition's questions to a user counts as that user taking part. */
    private synchronized String page(String path, Map<String, String> params) {
        if (path.matches(".*/competition_[0-3]\\.php") && params.containsKey("CompID") && params.containsKey("UserID")) {
            upsert("participations", row("user_index", params.get("UserID"), "compt_index", params.get("CompID"),
                    "winner", "0", "block_for_all_user", "0"), "user_index", "compt_index");
        }
        // The body only echoes the file name and the parameters it was sent, so a screen that
        // loads one of these pages shows no competition questions or directions; recording a
        // participation, above, is the page's only effect on the tables.
        return "<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1><p>" + params + "</p></body></html>";
    }

    // ---- the tables

    private JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** The rows whose fields equal the given key/value pairs. */
    private List<JsonObject> where(String table, String... keyValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonObject row = element.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= row.has(keyValues[i]) && row.get(keyValues[i]).getAsString().equals(keyValues[i + 1]);
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** The rows as an array, with path fields named in linkFields made into full URLs. */
    private JsonArray list(List<JsonObject> rows, String... linkFields) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            for (String field : linkFields) {
                if (copy.has(field)) {
                    copy.addProperty(field, base + copy.get(field).getAsString());
                }
            }
            array.add(copy);
        }
        return array;
    }

    /** Updates the row whose key fields match, or adds it. */
    private void upsert(String table, JsonObject row, String... keys) {
        String[] keyValues = new String[keys.length * 2];
        for (int i = 0; i < keys.length; i++) {
            keyValues[2 * i] = keys[i];
            keyValues[2 * i + 1] = row.get(keys[i]).getAsString();
        }
        List<JsonObject> found = where(table, keyValues);
        if (found.isEmpty()) {
            table(table).add(row);
        } else {
            for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                found.get(0).add(field.getKey(), field.getValue());
            }
        }
    }

    private void delete(String table, String... keyValues) {
        for (JsonObject row : where(table, keyValues)) {
            table(table).remove(row);
        }
    }

    private static JsonObject row(String... keyValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private static JsonObject flag(String name, int value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(name, value);
        return answer;
    }

    /** A brand's name and key under the names a caller reads, its category and offer flag, and any further pairs. */
    private static JsonObject brandRow(JsonObject brand, String nameField, String keyField, String... more) {
        JsonObject row = row(more);
        row.add(nameField, brand.get("bname"));
        row.addProperty(keyField, brand.get("brand_Key").getAsInt());
        row.add("category", brand.get("category"));
        row.add("has_offer", brand.get("has_offer"));
        return row;
    }

    /** A catalogue picture with the user's like and wishlist marks, its file under the name a caller reads. */
    private JsonObject catalogueRow(JsonObject image, String userId, String fileField, String file) {
        String brand = image.get("BrandID").getAsString();
        String index = image.get("image_index").getAsString();
        return row(fileField, image.get(file).getAsString(), "image_index", index, "user_like", liked(userId, brand, index),
                "wish_list", where("wishlist", "userId", userId, "BrandID", brand, "ImageIndex", index).isEmpty() ? "0" : "1");
    }

    private String liked(String userId, String brand, String index) {
        return where("catalogue_likes", "userId", userId, "BrandID", brand, "ImageIndex", index).isEmpty() ? "0" : "1";
    }

    /** "ONN" adds the row, anything else takes it away. */
    private JsonObject toggle(String table, String nstate, JsonObject row) {
        String[] keyValues = new String[row.size() * 2];
        int i = 0;
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            keyValues[i++] = field.getKey();
            keyValues[i++] = field.getValue().getAsString();
        }
        delete(table, keyValues);
        if ("ONN".equals(nstate)) {
            table(table).add(row);
        }
        return flag("success", 1);
    }

    /** Comment rows with their writer's first name and picture. */
    private JsonArray comments(List<JsonObject> rows) {
        JsonArray comments = list(rows);
        for (JsonElement element : comments) {
            JsonObject comment = element.getAsJsonObject();
            List<JsonObject> user = where("users", "uID", comment.get("uID").getAsString());
            comment.addProperty("name", user.isEmpty() ? "" : user.get(0).get("first_name").getAsString());
            comment.addProperty("user_image", user.isEmpty() || user.get(0).get("user_image").getAsString().isEmpty()
                    ? "" : base + user.get(0).get("user_image").getAsString());
        }
        return comments;
    }

    private static String today() {
        return LocalDate.now(DUBAI).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    private static boolean profileIncomplete(JsonObject user) {
        for (String field : new String[]{"date_of_birth", "city", "nationality", "phone_number"}) {
            if (!user.has(field) || user.get(field).getAsString().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** 0 while the clock in Dubai is within the "HH:mm" hours (ends included), 1 before them, 2 after. */
    private static int window(String[] hours) {
        String now = LocalTime.now(DUBAI).format(DateTimeFormatter.ofPattern("HH:mm"));
        return now.compareTo(hours[0]) < 0 ? 1 : now.compareTo(hours[1]) > 0 ? 2 : 0;
    }

    private int favourites(JsonObject brand) {
        return where("favourites", "brandId", brand.get("brand_Key").getAsString()).size();
    }

    /** The usual answer of a list: success 1 and the rows under "orders", or success 0 when there are none. */
    private static JsonObject orders(JsonArray rows) {
        return listed("success", "orders", rows);
    }

    /** A list's rows under listName, with flagName 1 when there are any and 0 when there are none. */
    private static JsonObject listed(String flagName, String listName, JsonArray rows) {
        JsonObject answer = flag(flagName, rows.size() > 0 ? 1 : 0);
        answer.add(listName, rows);
        return answer;
    }

    private static JsonObject refusal(String message) {
        JsonObject answer = flag("success", 0);
        answer.addProperty("message", message);
        return answer;
    }

    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    // ---- the endpoints

    private JsonObject answer(String name, Map<String, String> p) {
        switch (name) {
            case "main_tab_image_slider": {
                String head = param(p, "head_category");
                JsonObject answer = new JsonObject();
                JsonArray winners = list(where("winners", "head_category", head), "Image_link");
                JsonArray featured = list(where("featured", "head_category", head), "link");
                JsonArray recommended = list(where("recommended", "head_category", head), "link");
                JsonArray feeds = list(where("newsfeeds", "head_category", head), "link");
                JsonArray userCategories = list(where("user_categories", "userId", param(p, "userId")));
                answer.addProperty("Winner_Success", winners.size() > 0 ? 1 : 0);
                answer.addProperty("Catalogue_main_tab_Success", featured.size() > 0 ? 1 : 0);
                answer.addProperty("Catalogue_main2_tab_Success", recommended.size() > 0 ? 1 : 0);
                answer.addProperty("newsfeeds_main_tab_Success", feeds.size() > 0 ? 1 : 0);
                answer.addProperty("success_cat", userCategories.size() > 0 ? 1 : 0);
                answer.add("WinnersArray", winners);
                answer.add("Catalogue_main_tab_Array", featured);
                answer.add("Catalogue_main2_tab_Array", recommended);
                answer.add("newsfeeds_main_tab_Array", feeds);
                answer.add("UserCatagory", userCategories);
                return answer;
            }
            case "user_login":
                return login(p);
            case "eidt_profile_fetch_data": {
                List<JsonObject> users = where("users", "uID", param(p, "user_id"));
                if (users.isEmpty()) {
                    return refusal("No such user.");
                }
                JsonObject answer = flag("success", 1);
                answer.addProperty("signup_with", param(p, "signup_with"));
                JsonArray results = list(users);
                results.get(0).getAsJsonObject().remove("password");
                answer.add("Results", results);
                return answer;
            }
            case "update_profile": {
                List<JsonObject> users = where("users", "uID", param(p, "userID"));
                if (users.isEmpty()) {
                    return refusal("No such user.");
                }
                users.get(0).addProperty("first_name", param(p, "FirstName"));
                users.get(0).addProperty("last_name", param(p, "LastName"));
                users.get(0).addProperty("date_of_birth", param(p, "DoB"));
                users.get(0).addProperty("city", param(p, "city"));
                users.get(0).addProperty("nationality", param(p, "Nationality"));
                users.get(0).addProperty("phone_number", param(p, "number"));
                return flag("success", 1);
            }
            case "change_password": {
                List<JsonObject> users = where("users", "uID", param(p, "user_id"), "password", param(p, "old_password"));
                if (users.isEmpty()) {
                    return refusal("Wrong old password.");
                }
                users.get(0).addProperty("password", param(p, "password"));
                return flag("success", 1);
            }
            case "add_remove_notification":
                upsert("notification_settings", row("userId", param(p, "userId"), "brandId", param(p, "brandId"), "nstate", param(p, "nstate")),
                        "userId", "brandId");
                return flag("success", 1);
            case "get_favbrand_list": {
                JsonArray orders = new JsonArray();
                for (JsonObject favourite : where("favourites", "userId", param(p, "userId"))) {
                    for (JsonObject brand : where("brands", "brand_Key", favourite.get("brandId").getAsString(), "head_category", param(p, "head_category"))) {
                        boolean off = !where("notification_settings", "userId", param(p, "userId"), "brandId",
                                brand.get("brand_Key").getAsString(), "nstate", "OFF").isEmpty();
                        orders.add(brandRow(brand, "Brand_Name", "Brand_Key", "Notification", off ? "0" : "1"));
                    }
                }
                return orders(orders);
            }
            case "add_remove_favourite":
                if (param(p, "nstate").equals("ONN")) {
                    upsert("favourites", row("userId", param(p, "userId"), "brandId", param(p, "brandId"), "BrandName", param(p, "BrandName")), "userId", "brandId");
                } else {
                    delete("favourites", "userId", param(p, "userId"), "brandId", param(p, "brandId"));
                }
                return flag("success", 1);
            case "get_specOffer":
                return orders(list(where("special_offers", "head_category", param(p, "head_category"))));
            case "trending_results": {
                List<JsonObject> brands = where("brands", "head_category", param(p, "head_category"));
                brands.sort((a, b) -> favourites(b) - favourites(a));
                JsonArray trending = new JsonArray();
                for (JsonObject brand : brands) {
                    trending.add(brandRow(brand, "brandname", "brand_Key"));
                }
                JsonObject answer = flag("success", 1);
                answer.add("Fav_Details", trending);
                return answer;
            }
            case "get_catagory_list":
                return orders(list(where("categories", "head_category", param(p, "head_category"))));
            case "add_remove_catagory":
                if (param(p, "nstate").equals("ONN")) {
                    upsert("user_categories", row("userId", param(p, "userId"), "cat_name", param(p, "CatName")), "userId", "cat_name");
                } else {
                    delete("user_categories", "userId", param(p, "userId"), "cat_name", param(p, "CatName"));
                }
                return flag("success", 1);
            case "get_catagory_brands": {
                List<JsonObject> brands = where("brands", "category", param(p, "CatName"), "head_category", param(p, "head_category"));
                brands.sort((a, b) -> b.get("is_featured").getAsString().compareTo(a.get("is_featured").getAsString()));
                JsonArray rows = new JsonArray();
                int featured = 0;
                for (JsonObject brand : brands) {
                    boolean mine = !where("favourites", "userId", param(p, "UserID"), "brandId", brand.get("brand_Key").getAsString()).isEmpty();
                    featured += brand.get("is_featured").getAsString().equals("1") ? 1 : 0;
                    rows.add(brandRow(brand, "bname", "brand_Key", "is_featured", brand.get("is_featured").getAsString(), "my_choice", mine ? "1" : "0"));
                }
                JsonObject answer = flag("success", brands.isEmpty() ? 0 : 1);
                answer.addProperty("total_featured", featured);
                answer.add("Brands", rows);
                return answer;
            }
            case "overall_search": {
                JsonArray found = new JsonArray();
                // A brand's Catalogues screen searches all head categories.
                for (JsonObject brand : p.containsKey("head_category") ? where("brands", "head_category", param(p, "head_category")) : where("brands")) {
                    if (brand.get("bname").getAsString().toLowerCase().contains(param(p, "search").toLowerCase())) {
                        found.add(brandRow(brand, "bname", "Brand_Key"));
                    }
                }
                return orders(found);
            }
            case "get_all_places": {
                JsonArray places = new JsonArray();
                // Near Me asks for a head category's branches, a task reminder for one brand's.
                for (JsonObject brand : p.containsKey("BrandName") ? where("brands", "bname", param(p, "BrandName").replace("''", "'"))
                        : where("brands", "head_category", param(p, "head_category"))) {
                    for (JsonObject branch : where("branches", "brand_Key", brand.get("brand_Key").getAsString())) {
                        JsonObject place = brandRow(brand, "bname", "brand_Key");
                        place.add("branch", branch.get("branch"));
                        place.add("gpscoordinates", branch.get("gpscoordinates"));
                        places.add(place);
                    }
                }
                return listed("success", "Brand_Details", places);
            }
            case "get_comptition": {
                JsonObject answer = flag("Competitions_success", table("competitions").size() > 0 ? 1 : 0);
                answer.addProperty("BlockUser_success", table("participations").size() > 0 ? 1 : 0);
                answer.add("BlockUsers", table("participations"));
                answer.add("CompDetails", table("competitions"));
                return answer;
            }
            case "check_comptition_block": {
                List<JsonObject> users = where("users", "uID", param(p, "UserID"));
                int block = 0;
                if (!where("participations", "user_index", param(p, "UserID"), "compt_index", param(p, "ComptID")).isEmpty()) {
                    block = 1;
                } else if (users.isEmpty() || profileIncomplete(users.get(0))) {
                    block = 2;
                }
                return flag("Block", block);
            }
            case "check_comptition_time": {
                JsonObject competition = where("competitions", "compt_index", param(p, "ComptID")).get(0);
                String[] hours = competition.get("compt_time").getAsString().split("---");
                String today = LocalDate.now(DUBAI).toString();
                int date = today.compareTo(competition.get("compt_date").getAsString());
                JsonObject answer = flag("DateCheckResult", date == 0 ? 0 : date < 0 ? 1 : 2);
                answer.addProperty("TimeRange", window(hours));
                return answer;
            }
            case "check_comptition_time_logterm": {
                JsonObject competition = where("competitions", "compt_index", param(p, "ComptID")).get(0);
                String today = LocalDate.now(DUBAI).toString();
                int window = window(competition.get("compt_time").getAsString().split("---"));
                int date;
                if (today.compareTo(competition.get("compt_date").getAsString()) < 0) {
                    date = 1;
                } else if (today.compareTo(competition.get("end_date").getAsString()) > 0 || window == 2) {
                    date = 2;
                } else {
                    date = window == 1 ? 3 : 0;
                }
                return flag("Date", date);
            }
            case "get_brands_details": {
                List<JsonObject> brand = where("brands", "brand_Key", param(p, "BrandID"));
                JsonObject answer = flag("BDetails_success", brand.isEmpty() ? 0 : 1);
                answer.addProperty("Fav_Details_success", where("favourites", "userId", param(p, "UserID"), "brandId", param(p, "BrandID")).isEmpty() ? 0 : 1);
                answer.add("Brand_Details", list(brand));
                return answer;
            }
            case "get_brand_gallery": {
                JsonArray pictures = new JsonArray();
                for (JsonObject picture : where("gallery", "brand_Key", param(p, "BrandID"))) {
                    String image = picture.get("image").getAsString();
                    JsonObject row = row("image", image,
                            "likes", String.valueOf(where("gallery_likes", "brand_name", param(p, "BrandName"), "ImageName", image).size()),
                            "user_like", where("gallery_likes", "brand_name", param(p, "BrandName"), "ImageName", image, "UserID", param(p, "UserID")).isEmpty() ? "0" : "1");
                    pictures.add(row);
                }
                return listed("success", "Gallery", pictures);
            }
            case "add_remove_piclike2":
                return toggle("gallery_likes", p.get("nstate"), row("brand_name", param(p, "brand_name"), "ImageName", param(p, "ImageName"), "UserID", param(p, "UserID")));
            case "get_brand_soffer": {
                JsonObject answer = orders(list(where("special_offers", "Brand_Key", param(p, "BrandID"))));
                JsonObject rewards = listed("Reward_success", "RewardArray", list(where("rewards", "Brand_Key", param(p, "BrandID"))));
                for (Map.Entry<String, JsonElement> field : rewards.entrySet()) {
                    answer.add(field.getKey(), field.getValue());
                }
                return answer;
            }
            case "get_comments_so": {
                JsonArray comments = comments(where("offer_comments", "OfferIndex", param(p, "OfferID")));
                return listed("Comments_Success", "OfferComments", comments);
            }
            case "add_comments_specialoffer":
            case "add_comments_catalogue":
                table(name.equals("add_comments_catalogue") ? "catalogue_comments" : "offer_comments").add(row("OfferIndex", param(p, "OfferIndex"),
                        "uID", param(p, "uID"), "comment", param(p, "Comments"), "review_date", today(), "is_Brands", "0"));
                return flag("success", 1);
            case "get_brands_reviews": {
                JsonArray reviews = comments(where("reviews", "bIndex", param(p, "BrandID")));
                for (JsonElement review : reviews) {
                    review.getAsJsonObject().addProperty("CommentCount",
                            String.valueOf(where("review_comments", "ReviewID", review.getAsJsonObject().get("review_index").getAsString()).size()));
                }
                return listed("Reviews_success", "Reviews", reviews);
            }
            case "add_reviews":
                table("reviews").add(row("review_index", String.valueOf(table("reviews").size() + 1), "bIndex", param(p, "bIndex"),
                        "uID", param(p, "uID"), "comment", param(p, "reviews"), "review_date", today()));
                return flag("success", 1);
            case "get_brand_reviews_comments": {
                JsonArray comments = comments(where("review_comments", "ReviewID", param(p, "reviewID")));
                return listed("Reviews_success", "Reviews", comments);
            }
            case "add_comments":
                table("review_comments").add(row("ReviewID", param(p, "ReviewID"), "bIndex", param(p, "bIndex"), "uID", param(p, "uID"),
                        "comment", param(p, "Comments"), "review_date", today(), "is_Brands", "0"));
                return flag("success", 1);
            case "get_normal_catalouge": {
                JsonObject collections = new JsonObject();
                for (JsonObject image : where("catalogue", "BrandID", param(p, "BrandID"), "custom", "0")) {
                    String collection = image.get("collection").getAsString();
                    if (!collections.has(collection)) {
                        collections.add(collection, new JsonArray());
                    }
                    collections.getAsJsonArray(collection).add(catalogueRow(image, param(p, "UserID"), "collection", "file"));
                }
                JsonArray wrapped = new JsonArray();
                wrapped.add(collections);
                JsonObject answer = flag("Success", collections.size() > 0 ? 1 : 0);
                answer.add("Collections", wrapped);
                return answer;
            }
            case "get_catalogues_collection": {
                JsonArray folders = new JsonArray();
                for (JsonObject image : where("catalogue", "BrandID", param(p, "BrandName"), "custom", "1")) {
                    JsonObject folder = row("collection", image.get("collection").getAsString());
                    if (!folders.contains(folder)) {
                        folders.add(folder);
                    }
                }
                return listed("Success", "Folder", folders);
            }
            case "get_catalogue_images": {
                JsonArray images = new JsonArray();
                for (JsonObject image : where("catalogue", "BrandID", param(p, "BrandID"), "collection", param(p, "Collection").replace(" ", "~"))) {
                    JsonObject row = catalogueRow(image, param(p, "UserID"), "ImageName", "file");
                    row.add("catalouge_details", image.get("details"));
                    row.add("catalouge_Type", image.get("type"));
                    row.add("catalouge_ref", image.get("ref"));
                    row.add("link", image.get("link"));
                    images.add(row);
                }
                return listed("Success", "Images", images);
            }
            case "get_wishlist_cat_images": {
                JsonArray images = new JsonArray();
                for (JsonObject wish : where("wishlist", "userId", param(p, "UserID"))) {
                    String link = wish.get("CatLink").getAsString();
                    images.add(row("cat_name", wish.get("Imagename").getAsString(), "brand_cust", wish.get("BrandCust").getAsString(),
                            "brand_name", wish.get("BrandName").getAsString(), "brand_Key", wish.get("BrandID").getAsString(),
                            "cat_link", link.startsWith("http") ? link : base + link, "img_index", wish.get("ImageIndex").getAsString(),
                            "user_like", liked(param(p, "UserID"), wish.get("BrandID").getAsString(), wish.get("ImageIndex").getAsString()),
                            "cat_collection", wish.get("BrandCollection").getAsString(), "buy_link", wish.get("BuyLink").getAsString()));
                }
                return listed("Success", "Images", images);
            }
            case "add_remove_catlike":
                return toggle("catalogue_likes", p.get("nstate"), row("userId", param(p, "userId"), "BrandID", param(p, "BrandID"), "ImageIndex", param(p, "ImageIndex")));
            case "add_remove_wishlist":
                delete("wishlist", "userId", param(p, "userId"), "BrandID", param(p, "BrandID"), "ImageIndex", param(p, "ImageIndex"));
                if ("ONN".equals(p.get("nstate"))) {
                    table("wishlist").add(row("userId", param(p, "userId"), "BrandID", param(p, "BrandID"), "ImageIndex", param(p, "ImageIndex"),
                            "Imagename", param(p, "Imagename"), "BrandName", param(p, "BrandName"), "BrandCollection", param(p, "BrandCollection"),
                            "CatLink", param(p, "CatLink"), "BrandCust", param(p, "BrandCust"), "BuyLink", p.containsKey("BuyLink") ? p.get("BuyLink") : "null"));
                }
                return flag("success", 1);
            case "get_comments_cat": {
                JsonArray comments = comments(where("catalogue_comments", "OfferIndex", param(p, "OfferID")));
                return listed("Comments_Success", "OfferComments", comments);
            }
            case "store_finder": {
                JsonObject regions = new JsonObject();
                for (JsonObject brand : where("brands", "bname", param(p, "BrandName").replace("''", "'"))) {
                    for (JsonObject branch : where("branches", "brand_Key", brand.get("brand_Key").getAsString())) {
                        String region = branch.get("region").getAsString();
                        if (!regions.has(region)) {
                            regions.add(region, new JsonArray());
                        }
                        regions.getAsJsonArray(region).add(branch);
                    }
                }
                JsonArray wrapped = new JsonArray();
                wrapped.add(regions);
                JsonObject answer = flag("success", regions.size() > 0 ? 1 : 0);
                answer.add("Branches", wrapped);
                return answer;
            }
            case "add_remove_taskremainder_geofence":
                delete("tasks", "user_id", param(p, "user_id"), "store_lat", param(p, "store_lat"), "store_long", param(p, "store_long"));
                if ("ONN".equals(p.get("nstate"))) {
                    table("tasks").add(row("user_id", param(p, "user_id"), "brandId", param(p, "brandId"), "store_lat", param(p, "store_lat"),
                            "store_long", param(p, "store_long"), "branchname", param(p, "branchname"), "details", param(p, "details")));
                }
                return flag("success", 1);
            case "get_malls": {
                return listed("success", "Malls", list(where("malls")));
            }
            case "get_directory_cats": {
                JsonArray categories = new JsonArray();
                for (JsonObject brand : where("mall_brands", "mall_name", param(p, "mall"))) {
                    JsonObject category = row("catagory_name", brand.get("category").getAsString());
                    if (!categories.contains(category)) {
                        categories.add(category);
                    }
                }
                JsonObject answer = orders(categories);
                JsonArray info = list(where("malls", "mall_name", param(p, "mall")));
                answer.addProperty("Mall_Info_Success", info.size() > 0 ? 1 : 0);
                answer.add("Results", info);
                return answer;
            }
            case "overall_search_in_malls": {
                JsonArray found = new JsonArray();
                for (JsonObject brand : where("mall_brands", "mall_name", param(p, "mallname"))) {
                    if (brand.get("Brand_Name").getAsString().toLowerCase().contains(param(p, "search").toLowerCase())) {
                        found.add(brand);
                    }
                }
                return orders(found);
            }
            case "get_malls_brands":
                return orders(list(where("mall_brands", "mall_name", param(p, "MallName"), "category", param(p, "mallCat"))));
            case "add_company":
                table("companies").add(row("BrandName", param(p, "BrandName"), "ContactNumber", param(p, "ContactNumber"),
                        "Location", param(p, "Location"), "Message", param(p, "Message"), "UserID", param(p, "UserID"),
                        "UserName", param(p, "UserName"), "email", param(p, "email")));
                return flag("success", 1);
            case "notification_updates":
                return orders(list(where("notifications")));
            case "buy_properties":
            case "rent_project": {
                JsonArray properties = list(where("properties", "developer_ID", param(p, "developer_ID"), "deal", name.startsWith("buy") ? "buy" : "rent"));
                return listed("Success", "agent_projects", properties);
            }
            default:
                return null;
        }
    }

    /** Manual sign-in checks the e-mail and password; Facebook and Google sign in (or up) by their account id. */
    private JsonObject login(Map<String, String> p) {
        String with = param(p, "login_with");
        List<JsonObject> users;
        if (with.equals("manual")) {
            users = where("users", "email", param(p, "email"));
            if (users.isEmpty()) {
                return refusal("No account with this e-mail.");
            }
            if (!users.get(0).get("password").getAsString().equals(param(p, "password"))) {
                return refusal("Wrong password.");
            }
        } else {
            users = where("users", "login_with", with, "social_id", param(p, "social_id"));
            if (users.isEmpty()) {
                String[] name = (param(p, "name") + " ").split(" ", 2);
                JsonObject user = row("uID", String.valueOf(table("users").size() + 1), "login_with", with,
                        "social_id", param(p, "social_id"), "email", param(p, "email"), "first_name", name[0],
                        "last_name", name[1].trim(), "user_image", param(p, "user_image"));
                table("users").add(user);
                users = where("users", "uID", user.get("uID").getAsString());
            }
        }
        JsonObject user = users.get(0);
        user.addProperty("token", param(p, "token"));
        JsonObject answer = flag("success", 1);
        for (String field : new String[]{"uID", "first_name", "last_name", "email"}) {
            answer.add(field, user.get(field));
        }
        String image = user.get("user_image").getAsString();
        answer.addProperty("user_image", image.isEmpty() || image.startsWith("http") ? image : base + image);
        JsonArray categories = new JsonArray();
        for (JsonObject category : where("user_categories", "userId", user.get("uID").getAsString())) {
            categories.add(category.get("cat_name"));
        }
        answer.add("User_List", categories);
        return answer;
    }

    /** Runs the server alone: java ... com.alvifen.stub.StubServer [port] */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on " + System.getProperty("alvifen.server"));
    }
}
