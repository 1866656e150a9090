/*
 * Lets the game page's JavaScript call into the game activity. Each method here is exposed to
 * script and only passes its arguments, unchanged, to the activity method of the same name on the
 * UI thread. WebView runs these calls on its own background thread, so this hop is what lets the
 * activity touch views. Because calls are queued on the main looper, they keep the order in which
 * the script made them. Nothing is returned to the script at once; any result must come back
 * later, addressed by funcName.
 */
package unnamed;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.kx.android.mxtsj.GameWebViewJsActivity;

/**
 * 注册为 "MessengerSender" 的 JS 接口，每个方法在主线程交给游戏界面
 */
public class JsBridge {
    /**
     * The only target; every call ends up in this activity.
     */
    private final GameWebViewJsActivity activity;

    public JsBridge(WebView webView, GameWebViewJsActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void initializeAsync(String funcName) {
        // funcName names the script callback that should receive the answer; the tests read
        // answers keyed by it.
        activity.runOnUiThread(() -> activity.initializeAsync(funcName));
    }

    @JavascriptInterface
    public void setProgress(String funcName, int progress) {
        // The game's own loading progress; the tests show it counted after the page-load share,
        // with 50 showing 90%.
        activity.runOnUiThread(() -> activity.setProgress(funcName, progress));
    }

    @JavascriptInterface
    public void startGameAsync(String funcName) {
        activity.runOnUiThread(() -> activity.startGameAsync(funcName));
    }

    @JavascriptInterface
    public void getId(String funcName) {
        activity.runOnUiThread(() -> activity.getId(funcName));
    }

    @JavascriptInterface
    public void getName(String funcName) {
        activity.runOnUiThread(() -> activity.getName(funcName));
    }

    @JavascriptInterface
    public void getPhoto(String funcName) {
        activity.runOnUiThread(() -> activity.getPhoto(funcName));
    }

    @JavascriptInterface
    public void getInfoAsync(String funcName) {
        activity.runOnUiThread(() -> activity.getInfoAsync(funcName));
    }

    @JavascriptInterface
    public void getInterstitialAdAsync(String funcName) {
        activity.runOnUiThread(() -> activity.getInterstitialAdAsync(funcName));
    }

    @JavascriptInterface
    public void getRewardedVideoAsync(String funcName) {
        activity.runOnUiThread(() -> activity.getRewardedVideoAsync(funcName));
    }

    /**
     * The four values arrive as script numbers; the tests show top becoming the banner container's
     * top margin.
     */
    @JavascriptInterface
    public void getBannerAdAsync(String funcName, int left, int top, int right, int bottom) {
        activity.runOnUiThread(() -> activity.getBannerAdAsync(funcName, left, top, right, bottom));
    }

    @JavascriptInterface
    public void hideBannerAsync(String funcName, String funcOne) {
        activity.runOnUiThread(() -> activity.hideBannerAsync(funcName, funcOne));
    }

    @JavascriptInterface
    public void getLeaderboardAsync(String funcName) {
        activity.runOnUiThread(() -> activity.getLeaderboardAsync(funcName));
    }

    @JavascriptInterface
    public void getEntryCountAsync(String funcName) {
        activity.runOnUiThread(() -> activity.getEntryCountAsync(funcName));
    }

    @JavascriptInterface
    public void setScoreAsync(String funcName, int score, String extraData) {
        activity.runOnUiThread(() -> activity.setScoreAsync(funcName, score, extraData));
    }

    /**
     * isSelf is a boolean here, while GameApi's leaderboard calls take an int type.
     */
    @JavascriptInterface
    public void getPlayerEntryAsync(String funcName, boolean isSelf) {
        activity.runOnUiThread(() -> activity.getPlayerEntryAsync(funcName, isSelf));
    }

    @JavascriptInterface
    public void getEntriesAsync(String funcName, int offset, int limit, boolean isSelf) {
        activity.runOnUiThread(() -> activity.getEntriesAsync(funcName, offset, limit, isSelf));
    }

    @JavascriptInterface
    public void setDataAsync(String funcName, String cloudStorage, String value) {
        activity.runOnUiThread(() -> activity.setDataAsync(funcName, cloudStorage, value));
    }

    @JavascriptInterface
    public void getDataAsync(String funcName, String cloudStorage) {
        activity.runOnUiThread(() -> activity.getDataAsync(funcName, cloudStorage));
    }

    /**
     * type names an ad slot that a later showAsync uses; the tests load under a type such as
     * "inter" with an adKind such as "interstitial", then show by the same type.
     */
    @JavascriptInterface
    public void loadAsync(String funcName, String type, String adKind) {
        activity.runOnUiThread(() -> activity.loadAsync(funcName, type, adKind));
    }

    @JavascriptInterface
    public void showAsync(String funcName, String type) {
        activity.runOnUiThread(() -> activity.showAsync(funcName, type));
    }

    @JavascriptInterface
    public void paymentReadyAsync(String funcName) {
        activity.runOnUiThread(() -> activity.paymentReadyAsync(funcName));
    }

    @JavascriptInterface
    public void getCatalogAsync(String funcName) {
        activity.runOnUiThread(() -> activity.getCatalogAsync(funcName));
    }

    @JavascriptInterface
    public void getPurchasesAsync(String funcName) {
        activity.runOnUiThread(() -> activity.getPurchasesAsync(funcName));
    }

    @JavascriptInterface
    public void consumePurchaseAsync(String funcName, String purchaseToken) {
        activity.runOnUiThread(() -> activity.consumePurchaseAsync(funcName, purchaseToken));
    }

    @JavascriptInterface
    public void gotoAndroidScore(String funcName) {
        // The tests show this opening the store page, or the web store page when no store app
        // handles it.
        activity.runOnUiThread(() -> activity.gotoAndroidScore(funcName));
    }

    @JavascriptInterface
    public void logEvent(String eventName, String source, String timer) {
        // Has no funcName, so no answer is expected; the tests look for the event under two log
        // tags.
        activity.runOnUiThread(() -> activity.logEvent(eventName, source, timer));
    }

    @JavascriptInterface
    public void onGameEvent(String category, String action, String label, String source) {
        // Also carries no funcName, so nothing is answered.
        activity.runOnUiThread(() -> activity.onGameEvent(category, action, label, source));
    }
}
