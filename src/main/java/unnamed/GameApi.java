/*
 * Sends each platform request as a URL-encoded form POST on a shared background pool and reports
 * the reply on the main thread. The public methods only pick the endpoint name and flatten their
 * arguments into name/value pairs for post. post builds the body, reads the whole reply as UTF-8
 * JSON and dispatches on its code. getAccessToken is the one call that reads the signed-in account
 * from LXApplication; the other calls take the access token the caller got from it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import basic.common.widget.application.LXApplication;
import org.json.JSONObject;

/**
 * 平台接口：POST 表单到 AppConfig.domain + "/api/<name>"，回复 {"code":..,"msg":..}
 * type: 0 自己，1 全部
 */
public class GameApi {
    /**
     * Cached pool: requests run in parallel, each on an idle or new thread, so replies can arrive
     * in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void getAccessToken(int gameId, RequestCallback callback) {
        LXApplication app = LXApplication.getInstance();
        // Sends the stored login token and account id; when nothing is stored both are empty
        // strings and the server decides the reply.
        post("token", callback, "gameId", gameId, "token", app.getToken(), "accountId", app.getAccountId());
    }

    public static void getData(String accessToken, int gameId, String key, RequestCallback callback) {
        post("getData", callback, "accessToken", accessToken, "gameId", gameId, "key", key);
    }

    public static void setData(String accessToken, int gameId, String key, String value, RequestCallback callback) {
        post("setData", callback, "accessToken", accessToken, "gameId", gameId, "key", key, "value", value);
    }

    public static void getCatalog(String accessToken, int gameId, RequestCallback callback) {
        post("catalog", callback, "accessToken", accessToken, "gameId", gameId);
    }

    public static void getPurchases(String accessToken, int gameId, RequestCallback callback) {
        post("purchases", callback, "accessToken", accessToken, "gameId", gameId);
    }

    public static void consumePurchase(String accessToken, int gameId, String purchaseToken, RequestCallback callback) {
        post("consume", callback, "accessToken", accessToken, "gameId", gameId, "purchaseToken", purchaseToken);
    }

    public static void getEntryCount(String accessToken, int gameId, RequestCallback callback) {
        post("entryCount", callback, "accessToken", accessToken, "gameId", gameId);
    }

    public static void setScore(String accessToken, int gameId, int score, RequestCallback callback) {
        post("setScore", callback, "accessToken", accessToken, "gameId", gameId, "score", score);
    }

    public static void getPlayerEntry(String accessToken, int gameId, int type, RequestCallback callback) {
        post("playerEntry", callback, "accessToken", accessToken, "gameId", gameId, "type", type);
    }

    public static void getEntries(String accessToken, int gameId, int offset, int limit, int type, RequestCallback callback) {
        post("entries", callback, "accessToken", accessToken, "gameId", gameId,
                "offset", offset, "limit", limit, "type", type);
    }

    /**
     * 后台线程请求，主线程回调：onResult，然后 code 200 为 onSuccess，否则 onFailure
     */
    private static void post(final String name, final RequestCallback callback, final Object... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                StringBuilder form = new StringBuilder();
                // params must alternate name, value; a null value is sent as empty. Only values
                // are encoded, so names must already be form-safe. For example, ("gameId", 1,
                // "key", "a b") gives gameId=1&key=a+b.
                for (int i = 0; i < params.length; i += 2) {
                    String value = params[i + 1] == null ? "" : params[i + 1].toString();
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.domain + "/api/" + name).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // getInputStream throws on HTTP error statuses, so such replies go to the catch
                // block and never reach onResult.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                final String result = body.toString("UTF-8");
                // Parsed off the main thread; a body that is not a JSON object also lands in the
                // catch block.
                final JSONObject json = new JSONObject(result);
                // onResult always comes first with the raw text, then exactly one of onSuccess or
                // onFailure.
                main.post(() -> {
                    callback.onResult(name, result);
                    // A missing code reads as 0 and counts as failure; for example,
                    // {"code":401,"msg":"x"} gives onFailure(name, "x", raw text, 401).
                    int code = json.optInt("code");
                    if (code == 200) {
                        callback.onSuccess(name, json);
                    } else {
                        callback.onFailure(name, json.optString("msg"), result, code);
                    }
                });
            } catch (final Exception e) {
                // Network, HTTP-status, parsing and pairing errors all end here: onFailure gets
                // the exception text, no detail and state 0, and onResult is not called.
                main.post(() -> callback.onFailure(name, e.toString(), null, 0));
            }
        });
    }
}
