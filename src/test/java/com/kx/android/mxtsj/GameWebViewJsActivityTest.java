/*
 * Drives the game activity the way its JavaScript and the system would, and checks each answer it
 * sends back. Each test gets a fresh GameSession, calls the bridge, idles or advances the main
 * looper, and reads the callback for a funcName. A test must therefore read one answer before
 * reusing the same funcName. The platform server keeps its data across tests, and AppConfig values
 * are static, so close resets the ones tests change. Time-dependent behaviour is tested by moving
 * the paused looper's clock with idle.
 */
package com.kx.android.mxtsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.BannerAdView;
import com.kx.android.carcity.R;
import com.kx.android.mxtsj.model.game.RecommendGame;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.AppConfig;
import unnamed.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewJsActivityTest {
    private GameSession game;
    private JsBridge bridge;

    @Before
    public void open() throws Exception {
        game = new GameSession();
        bridge = game.bridge;
    }

    @After
    public void close() {
        // Static settings outlive the test, so values changed here would otherwise reach the next
        // test.
        AppConfig.debugMode = 0;
        AppConfig.screen = 0;
        game.controller.destroy();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task due in that span, so timers
        // are tested without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, NetworkUtils reports offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private boolean logged(String tag, String text) {
        // Searches the log records captured for tag by message text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void opensGameThatMainActivityStarts() {
        // With AppConfig.screen at 0, the game opens in sensor portrait, shows its welcome layer
        // and icon, registers the bridge and loads the play URL first.
        assertEquals(GameWebViewJsActivity.class.getName(), game.started.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.rlBg).getVisibility());
        assertNotNull(((ImageView) game.activity.findViewById(R.id.ivIcon)).getDrawable());
        assertNotNull(bridge);
        assertEquals(AppConfig.playUrl, RecordingWebView.urls.get(0));
    }

    @Test
    public void gameBeanDecidesWhetherAndHowTheGameOpens() {
        // Three separate activities are built. A missing bean or an empty play URL makes the
        // activity finish during setup, and a screen value of 1 asks for sensor landscape.
        assertTrue(Robolectric.buildActivity(GameWebViewJsActivity.class).setup().get().isFinishing());
        Intent emptyUrl = new Intent().putExtra("gamebean", new RecommendGame(1, "", 0));
        assertTrue(Robolectric.buildActivity(GameWebViewJsActivity.class, emptyUrl).setup().get().isFinishing());
        Intent landscape = new Intent().putExtra("gamebean", new RecommendGame(1, AppConfig.playUrl, 1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                Robolectric.buildActivity(GameWebViewJsActivity.class, landscape).setup().get().getRequestedOrientation());
    }

    @Test
    public void progressShowsPageLoadThenGameShare() throws Exception {
        TextView percent = game.activity.findViewById(R.id.tvProgress);
        shadowOf(game.webView).getWebChromeClient().onProgressChanged(game.webView, 50);
        // Page load at 50 shows 40%, and the game's own progress at 50 then shows 90%; the answer
        // to p is an empty object.
        assertEquals("40%", percent.getText().toString());
        bridge.setProgress("p", 50);
        assertEquals("90%", percent.getText().toString());
        assertEquals(0, game.answer("p").length());
    }

    @Test
    public void watchdogEndsGameUnlessPageFinishesLoading() throws Exception {
        // 150 seconds without onPageFinished end the game; a session whose page finished loading
        // stays open for the same time.
        idle(150);
        assertTrue(game.activity.isFinishing());
        GameSession loaded = new GameSession();
        loaded.finishPageLoad();
        idle(150);
        assertFalse(loaded.activity.isFinishing());
    }

    @Test
    public void initializeAnswersSignedInPlayerAndAccessToken() throws Exception {
        bridge.initializeAsync("init");
        // The answer has code 200 and, in msg, the stored account fields, the platform domain and
        // a non-empty access token from the server.
        JSONObject answer = game.answer("init");
        assertEquals(200, answer.getInt("code"));
        JSONObject msg = answer.getJSONObject("msg");
        assertEquals("1001", msg.getString("id"));
        assertEquals("Ann", msg.getString("name"));
        assertEquals("user-token-1001", msg.getString("token"));
        assertEquals(AppConfig.domain, msg.getString("domain"));
        assertFalse(msg.getString("accessToken").isEmpty());
    }

    @Test
    public void initializeReportsSignInAndNetworkErrors() throws Exception {
        // With no stored token, the server's 401 is passed through as the code; offline, the
        // answer is code 0 with msg "nonetwork".
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().remove("token").commit();
        bridge.initializeAsync("init");
        assertEquals(401, game.answer("init").getInt("code"));
        offline();
        bridge.initializeAsync("init");
        JSONObject answer = game.answer("init");
        assertEquals(0, answer.getInt("code"));
        assertEquals("nonetwork", answer.getString("msg"));
    }

    @Test
    public void startHidesWelcomeAndTouchesKeepGameAwake() throws Exception {
        bridge.startGameAsync("start");
        assertEquals(200, game.answer("start").getInt("code"));
        assertEquals(View.GONE, game.activity.findViewById(R.id.rlBg).getVisibility());
        // Timeline after start: a touch at 5 s, no pauseTimer log by 10 s, one by 11 s. So a touch
        // restarts an idle countdown that runs out between 5 and 6 seconds later.
        idle(5);
        long now = SystemClock.uptimeMillis();
        game.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(5);
        assertFalse(logged(GameWebViewJsActivity.class.getName(), "pauseTimer"));
        idle(1);
        assertTrue(logged(GameWebViewJsActivity.class.getName(), "pauseTimer"));
    }

    @Test
    public void playerInfoAnswersSignedInPlayer() throws Exception {
        // A name with an apostrophe, a double quote and a backslash must come back unchanged from
        // every player-info call, which checks the escaping of the callback literal.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
                .putString("userName", "Ann O'Neil \"A\\N\"").commit();
        bridge.initializeAsync("init");
        assertEquals("Ann O'Neil \"A\\N\"", game.answer("init").getJSONObject("msg").getString("name"));
        bridge.getId("id");
        assertEquals("1001", game.answer("id").getJSONObject("msg").getString("id"));
        bridge.getName("name");
        assertEquals("Ann O'Neil \"A\\N\"", game.answer("name").getJSONObject("msg").getString("name"));
        bridge.getPhoto("photo");
        assertEquals("http://localhost/ann.png", game.answer("photo").getJSONObject("msg").getString("photo"));
        bridge.getInfoAsync("info");
        assertEquals("Ann O'Neil \"A\\N\"", game.answer("info").getJSONObject("msg").getString("name"));
    }

    @Test
    public void leaderboardKeepsBestScoresAndRanksPlayers() throws Exception {
        // The leaderboard itself answers before initialize.
        bridge.getLeaderboardAsync("board");
        assertEquals(200, game.answer("board").getInt("code"));
        bridge.initializeAsync("init");
        game.answer("init");
        bridge.setScoreAsync("score", 50, "");
        game.answer("score");
        // Switching account needs a new initialize, since the access token is got from the stored
        // token.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
                .putString("accountId", "1002").putString("token", "user-token-1002").commit();
        bridge.initializeAsync("init");
        game.answer("init");
        bridge.setScoreAsync("score", 30, "");
        game.answer("score");
        // A lower score does not replace the best: player 1002 sends 30 then 20, and the reply
        // still holds 30.
        bridge.setScoreAsync("score", 20, "");
        assertEquals(30, game.answer("score").getJSONObject("msg").getInt("score"));
        bridge.getEntryCountAsync("count");
        assertEquals(2, game.answer("count").getInt("msg"));
        // With 1001 at 50 and 1002 at 30, player 1002 ranks 2nd when isSelf is false and 1st when
        // true. Entries from offset 0 start with 1001, and offset 1 leaves one entry.
        bridge.getPlayerEntryAsync("entry", false);
        assertEquals(2, game.answer("entry").getJSONObject("msg").getInt("rank"));
        bridge.getPlayerEntryAsync("entry", true);
        assertEquals(1, game.answer("entry").getJSONObject("msg").getInt("rank"));
        bridge.getEntriesAsync("entries", 0, 10, false);
        assertEquals("1001", game.answer("entries").getJSONArray("msg").getJSONObject(0).getString("playerId"));
        bridge.getEntriesAsync("entries", 1, 10, false);
        assertEquals(1, game.answer("entries").getJSONArray("msg").length());
    }

    @Test
    public void platformRefusesCallsBeforeInitialize() throws Exception {
        bridge.getEntryCountAsync("count");
        // Without initialize there is no access token, and the platform replies 401.
        assertEquals(401, game.answer("count").getInt("code"));
    }

    @Test
    public void cloudDataKeepsPlayersValues() throws Exception {
        bridge.initializeAsync("init");
        game.answer("init");
        // Quotes in the stored value survive both the form encoding and the callback literal.
        bridge.setDataAsync("set", "level", "it's \"7\"");
        assertEquals(200, game.answer("set").getInt("code"));
        bridge.getDataAsync("get", "level");
        assertEquals("it's \"7\"", game.answer("get").getString("msg"));
    }

    @Test
    public void paymentsListCatalogAndConsumeOnlyOwnPurchases() throws Exception {
        bridge.paymentReadyAsync("ready");
        assertEquals(200, game.answer("ready").getInt("code"));
        bridge.initializeAsync("init");
        game.answer("init");
        bridge.getCatalogAsync("catalog");
        // The server's catalog has three items, and a new player has no purchases.
        assertEquals(3, game.answer("catalog").getJSONArray("msg").length());
        bridge.getPurchasesAsync("purchases");
        assertEquals(0, game.answer("purchases").getJSONArray("msg").length());
        // Adds a purchase on the server for the signed-in player and returns its token.
        String token = GameSession.server.addPurchase(AppConfig.gameId, "1001", "coins_100");
        bridge.getPurchasesAsync("purchases");
        assertEquals(token, game.answer("purchases").getJSONArray("msg").getJSONObject(0).getString("purchaseToken"));
        bridge.consumePurchaseAsync("consume", token);
        assertEquals(200, game.answer("consume").getInt("code"));
        // A consumed purchase is gone, so consuming it again answers 404.
        bridge.consumePurchaseAsync("consume", token);
        assertEquals(404, game.answer("consume").getInt("code"));
    }

    @Test
    public void interstitialShowsAndAnswersWhenClosed() throws Exception {
        bridge.getInterstitialAdAsync("get");
        assertEquals(200, game.answer("get").getInt("code"));
        bridge.loadAsync("load", "inter", "interstitial");
        assertEquals("true", game.answer("load").getString("msg"));
        bridge.showAsync("show", "inter");
        // show opens the ad as a dialog. The show answer comes only once the dialog is dismissed,
        // together with a load of adClose('interstitial').
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        assertEquals(200, game.answer("show").getInt("code"));
        assertTrue(RecordingWebView.urls.contains("javascript:adClose('interstitial')"));
    }

    @Test
    public void rewardedVideoRewardsOnlyWhenCompleted() throws Exception {
        bridge.getRewardedVideoAsync("get");
        assertEquals(200, game.answer("get").getInt("code"));
        bridge.loadAsync("load", "video", "rewardVideo");
        assertEquals("true", game.answer("load").getString("msg"));
        bridge.showAsync("show", "video");
        // Closed at once, the video counts as not completed and answers 100; watched for 5 seconds
        // first, it answers 200.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(100, game.answer("show").getInt("code"));
        bridge.loadAsync("load", "video", "rewardVideo");
        game.answer("load");
        bridge.showAsync("show", "video");
        idle(5);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(200, game.answer("show").getInt("code"));
    }

    @Test
    public void bannerShowsWhereGameAskedAndHides() throws Exception {
        // Asks for a banner at left 10, top 100. Showing puts a banner view in the container with
        // a top margin of 100, and hiding empties and hides the container.
        bridge.getBannerAdAsync("get", 10, 100, 0, 0);
        assertEquals(200, game.answer("get").getInt("code"));
        bridge.loadAsync("load", "banner", "banner");
        assertEquals(200, game.answer("load").getInt("code"));
        bridge.showAsync("show", "banner");
        FrameLayout container = game.activity.findViewById(R.id.mBannerContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof BannerAdView);
        assertEquals(100, ((android.widget.RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin);
        bridge.hideBannerAsync("hide", "banner");
        assertEquals(200, game.answer("hide").getInt("code"));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adsFailToLoadWithoutNetwork() throws Exception {
        // Offline, interstitial and rewarded loads both answer code 100.
        offline();
        bridge.loadAsync("inter", "inter", "interstitial");
        assertEquals(100, game.answer("inter").getInt("code"));
        bridge.loadAsync("video", "video", "rewardVideo");
        assertEquals(100, game.answer("video").getInt("code"));
    }

    @Test
    public void logEventReachesBothLoggers() {
        // The event name and a bundle of source and timer must reach both logger tags.
        bridge.logEvent("LoadCompLete", "menu", "1500");
        assertTrue(logged("FirebaseAnalytics", "LoadCompLete Bundle[{source=menu, timer=1500}]"));
        assertTrue(logged("AppEventsLogger", "LoadCompLete Bundle[{source=menu, timer=1500}]"));
    }

    @Test
    public void ratingOpensStorePageElseWebPage() {
        // Activities are not checked for a handler yet, so the start is recorded and the market
        // URL is taken.
        bridge.gotoAndroidScore("rate");
        assertEquals("market://details?id=com.kx.android.carcity",
                shadowOf(game.activity).getNextStartedActivity().getDataString());
        String page = "https://play.google.com/store/apps/details?id=com.kx.android.carcity";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the web page has a handler and activities are now checked, so the market intent
        // fails to resolve and the web store page is opened.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.gotoAndroidScore("rate");
        assertEquals(page, shadowOf(game.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void jsAlertsAreKeptAndShownInDebugMode() {
        // Outside debug mode an alert shows no dialog but is kept; in debug mode the dialog lists
        // both alerts.
        shadowOf(game.webView).getWebChromeClient().onJsAlert(game.webView, "", "first", new JsResult(result -> { }));
        assertEquals(null, ShadowDialog.getLatestDialog());
        AppConfig.debugMode = 1;
        shadowOf(game.webView).getWebChromeClient().onJsAlert(game.webView, "", "second", new JsResult(result -> { }));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String log = ((TextView) shadowOf(dialog).getView()).getText().toString();
        assertTrue(log.contains("first") && log.contains("second"));
    }

    @Test
    public void backKeyGoesBackInWebViewElseEndsGame() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the WebView can go back, back navigates within it and the game stays; once it
        // cannot, back finishes the game.
        shadowOf(game.webView).setCanGoBack(true);
        game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(game.webView).getGoBackInvocations());
        assertFalse(game.activity.isFinishing());
        shadowOf(game.webView).setCanGoBack(false);
        game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void endEventFinishesGame() {
        // Only the event-bus Intent with the end action finishes the game; other actions are
        // ignored.
        EventBus.getDefault().post(new Intent("com.kaixin.instantgame.action.other"));
        assertFalse(game.activity.isFinishing());
        EventBus.getDefault().post(new Intent("com.kaixin.instantgame.ad.loadfinished.before.end"));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void gameSiteLinksStayInWebViewOthersOpenBrowserAndPauseReachesIt() {
        // A link on the game's host loads in the WebView. Any other host also returns true, but
        // leaves the last loaded URL unchanged and is opened by starting an activity with that
        // URL.
        assertTrue(shadowOf(game.webView).getWebViewClient().shouldOverrideUrlLoading(game.webView, "http://localhost/next"));
        assertEquals("http://localhost/next", shadowOf(game.webView).getLastLoadedUrl());
        assertTrue(shadowOf(game.webView).getWebViewClient().shouldOverrideUrlLoading(game.webView, "https://example.org/"));
        assertEquals("http://localhost/next", shadowOf(game.webView).getLastLoadedUrl());
        assertEquals("https://example.org/", shadowOf(game.activity).getNextStartedActivity().getDataString());
        // Pausing and resuming the activity is passed on to the WebView.
        game.controller.pause();
        assertTrue(shadowOf(game.webView).wasOnPauseCalled());
        game.controller.resume();
        assertTrue(shadowOf(game.webView).wasOnResumeCalled());
    }
}
