/*
 * Builds one test game the way a real start does. It points AppConfig at a local platform server,
 * seeds a signed-in account, runs MainActivity and starts the activity it launched, then reads the
 * bridge that activity registered. Tests drive the game through call or the bridge, and read the
 * activity's replies from the URLs the WebView was asked to load.
 */
package com.kx.android.mxtsj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import platform.PlatformServer;
import unnamed.AppConfig;
import unnamed.JsBridge;

/** The game as the start opens it: the platform stand-in, a signed-in player, MainActivity followed into the game. */
class GameSession {
    /**
     * Shared by all sessions in the JVM and created only by the first, so later sessions reuse its
     * stored data and port.
     */
    static PlatformServer server;
    final Intent started;
    final ActivityController<GameWebViewJsActivity> controller;
    final GameWebViewJsActivity activity;
    final WebView webView;
    final JsBridge bridge;
    /**
     * Count of recorded URLs already handed out by loaded, so each URL is returned once.
     */
    private int read;

    GameSession() throws Exception {
        if (server == null) {
            server = new PlatformServer(0);
        }
        AppConfig.domain = "http://localhost:" + server.port();
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
                .putString("accountId", "1001").putString("userName", "Ann")
                .putString("userPhoto", "http://localhost/ann.png").putString("token", "user-token-1001").commit();
        // Cleared before the activity loads anything, so read, which starts at 0, lines up with
        // this session's URLs.
        RecordingWebView.urls.clear();
        started = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        controller = Robolectric.buildActivity(GameWebViewJsActivity.class, started).setup();
        activity = controller.get();
        webView = activity.findViewById(com.kx.android.carcity.R.id.mWebView);
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("MessengerSender");
    }

    void finishPageLoad() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, AppConfig.playUrl);
    }

    /** Calls the bridge as the game's JavaScript would: a method name and its arguments as words. */
    void call(String... words) throws Exception {
        for (Method method : JsBridge.class.getMethods()) {
            // The first public method with this name and argument count wins; ints and booleans
            // are parsed from the words, and everything else is passed as the string.
            if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    args[i] = type == int.class ? Integer.valueOf(words[i + 1])
                            : type == boolean.class ? Boolean.valueOf(words[i + 1]) : words[i + 1];
                }
                method.invoke(bridge, args);
                return;
            }
        }
        throw new IllegalArgumentException("no bridge method " + String.join(" ", words));
    }

    /** Waits up to millis for the WebView to load more URLs; returns those loaded since the last read. */
    List<String> loaded(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(10)) {
            // Runs posted main-thread work, such as GameApi replies, on each pass; returns early
            // once new URLs exist, or returns an empty list when the wait runs out.
            shadowOf(Looper.getMainLooper()).idle();
            if (RecordingWebView.urls.size() > read || System.currentTimeMillis() > end) {
                List<String> urls = new ArrayList<>(RecordingWebView.urls.subList(read, RecordingWebView.urls.size()));
                read = RecordingWebView.urls.size();
                return urls;
            }
        }
    }

    /** The next answer to the game's callback funcName: its string literal read as JSON text. */
    JSONObject answer(String funcName) throws Exception {
        String prefix = "javascript:sdk_nativeCallback('" + funcName + "',";
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            // URLs for other callbacks in the same batch are consumed and will not be seen again.
            for (String url : loaded(100)) {
                if (url.startsWith(prefix)) {
                    String literal = url.substring(prefix.length(), url.length() - 1);
                    // The literal is the text between the comma and the closing bracket. As the
                    // sole element of a JSON array, org.json undoes its quoting and escapes, and
                    // the text it held is then parsed as the answer object.
                    return new JSONObject(new JSONArray("[" + literal + "]").getString(0));
                }
            }
        }
        throw new AssertionError("no answer to " + funcName);
    }
}
