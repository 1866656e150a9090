// Stand-in for the game platform's server (a game's server is not rebuilt): a small HTTP server on
// loopback, in memory. It answers POST /api/<name> with {"code":..,"msg":..}: access tokens for
// signed-in users, each player's cloud data and best score by game, the catalog from catalog.json,
// and purchases, of which it holds none but those that addPurchase adds.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    private final HttpServer server;
    private final JsonArray catalog;
    private final Map<String, String> players = new HashMap<>(); // access token -> "gameId/accountId"
    private final Map<String, String> data = new HashMap<>(); // player + "/" + key -> value
    private final Map<String, Integer> scores = new HashMap<>(); // player -> best score
    private final Map<String, JsonObject> purchases = new HashMap<>(); // purchase token -> purchase

    public PlatformServer(int port) throws IOException {
        catalog = JsonParser.parseReader(new InputStreamReader(
                PlatformServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("platform server on http://localhost:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A purchase of productId by that player, as a store would record it; returns its purchase token. */
    public synchronized String addPurchase(int gameId, String accountId, String productId) {
        String purchaseToken = UUID.randomUUID().toString();
        JsonObject purchase = new JsonObject();
        purchase.addProperty("productID", productId);
        purchase.addProperty("purchaseToken", purchaseToken);
        purchase.addProperty("player", gameId + "/" + accountId);
        purchases.put(purchaseToken, purchase);
        return purchaseToken;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JsonObject reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath().substring("/api/".length()), form);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String name, Map<String, String> form) {
        if (name.equals("token")) {
            if (form.getOrDefault("token", "").isEmpty()) {
                return reply(401, "not signed in");
            }
            String accessToken = UUID.randomUUID().toString();
            // Any non-empty sign-in token is accepted, and gameId and accountId are stored as
            // sent, unchecked.
            players.put(accessToken, form.get("gameId") + "/" + form.get("accountId"));
            return reply(200, accessToken);
        }
        String player = players.get(form.get("accessToken"));
        if (player == null) {
            return reply(401, "invalid access token");
        }
        String gameId = player.substring(0, player.indexOf('/'));
        switch (name) {
            case "setData":
                data.put(player + "/" + form.get("key"), form.get("value"));
                return reply(200, "");
            case "getData":
                return reply(200, data.getOrDefault(player + "/" + form.get("key"), ""));
            case "catalog":
                return reply(200, catalog);
            case "purchases":
                JsonArray bought = new JsonArray();
                for (JsonObject purchase : purchases.values()) {
                    if (purchase.get("player").getAsString().equals(player)) {
                        bought.add(purchase);
                    }
                }
                return reply(200, bought);
            case "consume":
                JsonObject purchase = purchases.get(form.get("purchaseToken"));
                if (purchase == null || !purchase.get("player").getAsString().equals(player)) {
                    return reply(404, "no such purchase");
                }
                purchases.remove(form.get("purchaseToken"));
                return reply(200, "");
            case "setScore":
                // Only each player's best score is kept, and the reply always ranks it on the
                // whole game's board.
                scores.merge(player, Integer.parseInt(form.get("score")), Math::max);
                return reply(200, entry(board(gameId, player, 1), player));
            case "entryCount":
                // No type is read here, so the count always covers every scored player of the
                // game.
                return reply(200, board(gameId, player, 1).size());
            case "playerEntry":
                JsonObject own = entry(board(gameId, player, Integer.parseInt(form.get("type"))), player);
                return own == null ? reply(404, "no score") : reply(200, own);
            case "entries":
                List<String> board = board(gameId, player, Integer.parseInt(form.get("type")));
                int offset = Integer.parseInt(form.get("offset"));
                JsonArray entries = new JsonArray();
                // Offset and limit are used as sent; an offset at or past the board's end gives an
                // empty array.
                for (int i = offset; i < Math.min(board.size(), offset + Integer.parseInt(form.get("limit"))); i++) {
                    entries.add(entry(board, board.get(i)));
                }
                return reply(200, entries);
            default:
                return reply(404, "no api " + name);
        }
    }

    /** The game's players with a score, best first: all of them (type 1) or the player alone (type 0). */
    private List<String> board(String gameId, String player, int type) {
        List<String> board = new ArrayList<>();
        for (String other : scores.keySet()) {
            if (other.startsWith(gameId + "/") && (type == 1 || other.equals(player))) {
                board.add(other);
            }
        }
        board.sort((a, b) -> scores.get(b) - scores.get(a));
        return board;
    }

    private JsonObject entry(List<String> board, String player) {
        int rank = board.indexOf(player);
        if (rank < 0) {
            return null;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("rank", rank + 1);
        entry.addProperty("playerId", player.substring(player.indexOf('/') + 1));
        entry.addProperty("score", scores.get(player));
        return entry;
    }

    private static JsonObject reply(int code, Object msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.add("msg", msg instanceof JsonElement ? (JsonElement) msg
                : msg instanceof Number ? new JsonPrimitive((Number) msg) : new JsonPrimitive((String) msg));
        return reply;
    }
}
