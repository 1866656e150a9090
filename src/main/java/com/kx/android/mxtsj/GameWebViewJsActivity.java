/*
 * Hosts an HTML5 game in a WebView and acts as the native side of its JavaScript bridge. onCreate
 * reads the game bean from the intent, sizes the views for the orientation, configures the
 * WebView, exposes a JsBridge built with this activity to page script as MessengerSender, arms a
 * 150-second force-stop message and loads the play URL. The public methods that take a funcName
 * answer the page by evaluating sdk_nativeCallback(funcName, quotedJson), usually with code 200 on
 * success or the server state on failure. One main-thread Handler drives the welcome overlay, a
 * six-second idle timeout that touches keep resetting, and cancelling the force stop once the page
 * load finishes. Ad state is shared by loadAsync, showAsync and adClose through adTypeNames, the
 * ad objects and showFuncName.
 */
package com.kx.android.mxtsj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.base.BaseDataActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.image.CircularImage;
import basic.common.widget.view.CustomCircleProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.duapps.ad.AdError;
import com.duapps.ad.AdSize;
import com.duapps.ad.BannerAdListener;
import com.duapps.ad.BannerAdView;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.kx.android.mxtsj.model.game.RecommendGame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.DisplayUtils;
import unnamed.GameApi;
import unnamed.JsBridge;
import unnamed.LogHelper;
import unnamed.LogUtils;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.ScreenUtils;

/**
 * 游戏主界面
 *
 */
public class GameWebViewJsActivity extends BaseDataActivity {
    /**
     * Message codes for messageHandler: FORCE_STOP finishes the activity, ALL_SUCCESS cancels that
     * pending finish, HIDE_WELCOME removes the loading overlay, STOP_TIME fires after six idle
     * seconds and RESUME_TIME restarts that six-second countdown.
     */
    private static final int ME_FORCE_STOP_GAME = 100;
    private static final int ME_ALL_SUCCESS = 101;
    private static final int ME_HIDE_WELCOME = 102;
    private static final int ME_STOP_TIME = 103;
    private static final int ME_RESUME_TIME = 104;

    /**
     * Registered in onCreate only after the views are bound and unregistered in onDestroy; it
     * delivers Intent events to onEventMainThread on the main thread.
     */
    protected EventBus eventBus;
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getName();
    @BindView(com.kx.android.carcity.R.id.mWebView)
    WebView mWebView;
    /**
     * Besides being loaded, its host decides in GameWebViewClient which links stay inside the
     * WebView.
     */
    private String playUrl;
    /**
     * Sent with every GameApi request and reported to the page by initializeAsync.
     */
    private int gameId;
    /**
     * Filled only by a successful initializeAsync reply; the leaderboard, cloud data and payment
     * calls pass whatever value is held at that moment, which is null before the first success, so
     * the page needs to call initializeAsync first.
     */
    private String accessToken;
    /**
     * True when the game bean's screen value is 1; it picks the orientation and which dimension is
     * pinned to pixels in onCreate.
     */
    private boolean landscape = false;
    /**
     * Counts page loads started in onCreate that have not reached onPageFinished; when it returns
     * to zero, checkAllSuccess cancels the 150-second force stop.
     */
    private int pendingLoadCount = 0;
    private int progressCount=0;
    /**
     * onResume and onPause only call the timer methods when this is above zero.
     */
    private int score = 0;
    private int loadStatus = -1;
    /**
     * Set false when the six-second idle message fires and back to true on the next touch down or
     * move, so resumeTimer is called once per idle spell rather than on every touch.
     */
    private boolean timerRunning = true;
    private Map<String, String> callbackParams = new HashMap<>();
    private int resultCode = 0;
    private boolean initialized = false;
    private int adCount = 0;
    private boolean paymentPending = false;
    /**
     * Keyed 0 for interstitial, 1 for rewarded video and 2 for banner; loadAsync stores the
     * placement number as a string here, because type has already been replaced by the time of the
     * put.
     */
    private Map<Integer, String> adFuncNames = new HashMap<>();
    /**
     * Same keys as adFuncNames but holding the label the page passed to loadAsync; showAsync
     * searches it by label to find which ad kind to show.
     */
    private Map<Integer, String> adTypeNames = new HashMap<>();

    private RecommendGame gameBean;

    private boolean resumed = true;

    /**
     * Stored by getBannerAdAsync; showBannerAd applies only the left and top values as container
     * margins.
     */
    private int bannerMarginLeft;
    private int bannerMarginTop;
    private int bannerMarginRight;
    private int bannerMarginBottom;
    /**
     * The callback name of the latest showAsync; adClose reports to it, so a second showAsync
     * before the first ad closes redirects that close report to the newer name.
     */
    private String showFuncName;

    // js alert 弹框
    private AlertDialog jsAlertDialog;
    /**
     * Content view of jsAlertDialog; showJsAlertDialog replaces its text and scrolls it so the
     * newest log lines are visible.
     */
    private TextView jsAlertText;

    @BindView(com.kx.android.carcity.R.id.ivBg)
    ImageView ivBg;
    @BindView(com.kx.android.carcity.R.id.progressBar)
    CustomCircleProgressBar progressBar;
    @BindView(com.kx.android.carcity.R.id.tvProgress)
    TextView tvProgress;
    @BindView(com.kx.android.carcity.R.id.rlBg)
    RelativeLayout rlBg;
    @BindView(com.kx.android.carcity.R.id.rootView)
    RelativeLayout rootView;

    private int progressIntervalSeconds = 5;
    /**
     * Every alert is appended here with a timestamp, so in debug mode the dialog shows the whole
     * history rather than the last message.
     */
    private String logBuffer = "";
    @BindView(com.kx.android.carcity.R.id.ivIcon)
    CircularImage ivIcon;
    @BindView(com.kx.android.carcity.R.id.mBannerContainer)
    FrameLayout mBannerContainer;
    @BindView(com.kx.android.carcity.R.id.insertAdRoot)
    FrameLayout insertAdRoot;

    /**
     * Replaced by each showBannerAd after the previous one is destroyed; destroyed again in
     * onDestroy.
     */
    private BannerAdView bannerAdView;
    /**
     * Recreated on each rewarded-video loadAsync; showAsync plays it only when it reports itself
     * playable.
     */
    private DuVideoAd rewardVideoAd;

    /**
     * Recreated on each interstitial loadAsync and destroyed in onDestroy.
     */
    private InterstitialAd interstitialAd;

    /**
     * Both loggers are created in onCreate and receive the same name and bundle in logEvent.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger = null;

    /**
     * Set when a rewarded video finishes playing, read when it closes to pick code 200 or 100,
     * then reset so the next video starts as not completed.
     */
    private boolean rewardCompleted = false;
    /**
     * Taken from the display metrics in onCreate and passed to the page in initializeAsync.
     */
    private int screenWidth;
    private int screenHeight;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(logTag, "onCreate");
        // Missing bean or empty play URL ends the activity before setContentView and event bus
        // registration; onDestroy still runs, which is why it checks mWebView and eventBus for
        // null.
        gameBean = (RecommendGame) getIntent()
                .getSerializableExtra("gamebean");
        if (gameBean == null) {
            finish();
            return;
        }
        playUrl = gameBean.getPlay_url();
        if (TextUtils.isEmpty(playUrl)) {
            finish();
            return;
        }
        gameId = gameBean.getId();
        // Screen value 1 means landscape; anything else, including 0, means portrait.
        landscape = gameBean.getScreen() == 1;
        ScreenUtils.initWindow(this);
        ScreenUtils.refreshWindow(this);

        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);  // 设置屏幕方向

        setContentView(com.kx.android.carcity.R.layout.common_activity_x5webview);
        ButterKnife.bind(this);
        // Built once here and reused by every alert, so repeated alerts update one dialog instead
        // of stacking new ones.
        jsAlertText = new TextView(this);
        jsAlertDialog = new AlertDialog.Builder(this).setView(jsAlertText).create();
        eventBus = EventBus.getDefault();
        eventBus.register(this);

        //Firebase 事件统计
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        facebookLogger = AppEventsLogger.newLogger(this);
        rewardCompleted = false;

        // The icon drawable is looked up by resource name at runtime; if no such drawable exists
        // getIdentifier returns 0, and the Glide call is wrapped so a load problem only prints a
        // stack trace.
        int imgID = this.getResources().getIdentifier("icon_128_5c7920f37d6f3", "drawable", getPackageName());
        try {
            Glide.with(this).load(imgID).apply(new RequestOptions()
                    .transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Landscape pins the WebView width to the screen width in pixels and lets height fill the
        // parent; portrait does the reverse. The same LayoutParams instance is then set on both
        // the WebView and the welcome overlay, so the overlay always covers exactly the game area.
        if (landscape) {// 横屏
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(this);
            int width = metrics.widthPixels;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            params.width = width;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            screenWidth = width;
            screenHeight = metrics.heightPixels;
            mWebView.setLayoutParams(params);

            rlBg.setLayoutParams(params);
        } else {// 竖屏
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(this);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            screenWidth = width;
            screenHeight = height;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            params.height = height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mWebView.setLayoutParams(params);
            rlBg.setLayoutParams(params);
        }
        // Set webview
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);//可以使用JS，一般都是需要打开的，否则网页基本上电展示不全的。
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//设置 JS在HTML里面可以自动打开窗口的，如果不设置的话，JS在HTML里是没法自动打开窗口的。
        webSetting.setAllowFileAccess(true);//允许HTML在 WebView 里面使用 File协议
        webSetting.setSupportZoom(true);//设置支持缩放
        webSetting.setBuiltInZoomControls(true);//设 置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);//支持多窗口
        webSetting.setAppCacheEnabled(true);//启用应用缓存
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // App cache size is unbounded here while setCacheMode below asks for no cache on normal
        // loads, so pages are fetched from the network each time.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Allows remote inspection of this app's WebViews from a desktop browser on Android 4.4
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Hardware layers from Android 4.4 upward, software layers below; Android 5.0 and later
        // also accept http resources inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webSetting.setLoadsImagesAutomatically(true);

        // SINGLE_COLUMN layout is used from Android 4.4 upward and NORMAL below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        webSetting.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(true);
            webSetting.setAllowUniversalAccessFromFileURLs(true);
        }
// Add javascript interface ("MessengerSender" as object-name for the access in JavaScript)
        mWebView.addJavascriptInterface(new JsBridge(mWebView, this), "MessengerSender");

        mWebView.setWebViewClient(new GameWebViewClient());
        // Replaces the chrome client so page alerts are logged instead of shown natively, and the
        // loading bar follows page progress.
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             *  记录js alert内容，调试模式下显示
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Each entry is stamped month-day hours:minutes:seconds, two spaces, then the
                // message, one entry per line.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                logBuffer += str + "  " + message + "\n";
                if (AppConfig.debugMode == 1) {
                    showJsAlertDialog(logBuffer);
                }
                // Cancelling the result and returning true tells the WebView the alert was
                // handled, so no system dialog appears and page script continues at once.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress > 0) {
                    LogUtils.d(logTag, "progress" + newProgress);
                    // Page loading fills only 0 to 80 percent of the bar, leaving 80 to 100 for
                    // setProgress; for example newProgress 50 shows 40% and newProgress 100 shows
                    // 80%.
                    int progress = newProgress * 80 / 100;
                    progressBar.setProgress(progress);
                    tvProgress.setText(progress + "%");
                    LogUtils.d(logTag, "progress" + progress);
                }
            }
        });

        // If ME_ALL_SUCCESS has not removed this message within 150000 ms (150 seconds), the
        // handler finishes the activity.
        messageHandler.sendEmptyMessageDelayed(ME_FORCE_STOP_GAME, 150000);

        mWebView.loadUrl(playUrl);
        LogUtils.d(logTag, "loadgamebegin" + playUrl);
        // Counted after loadUrl because onPageFinished arrives later on the main thread, so the
        // increment always lands before the matching decrement.
        pendingLoadCount += 1;
        AppHelper.setGameState(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onResume() {
        // Settings are re-applied each time the activity returns to the foreground, after the
        // WebView is told to resume.
        LogUtils.d(logTag,"onResume begin");
        ScreenUtils.refreshWindow(this);
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
                mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            }
        }

        if (score > 0) {
            resumeTimer();
        }

        resumed = true;
        super.onResume();
        LogUtils.d(logTag,"onResume end");
    }

    @Override
    protected void onPause() {
        LogUtils.d(logTag,"onPause begin");
        // WebView.onPause pauses the page's extra processing while the activity is in the
        // background; the timer is paused only once a score exists.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.getSettings().setLightTouchEnabled(false);
        }
        if (messageHandler != null) {
            if (score > 0) {
                pauseTimer();
            }
        }
        super.onPause();
        LogUtils.d(logTag,"onPause end");
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(logTag,"onDestroy begin");
        // Ads and the WebView are torn down first, then every pending handler message is dropped
        // so a queued force stop or idle timeout cannot run against a destroyed activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        messageHandler.removeCallbacksAndMessages(null);
        if (eventBus != null) {
            eventBus.unregister(this);
        }

        super.onDestroy();
        LogUtils.d(logTag,"onDestroy end");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(logTag, "onKeyDown");
        // Back first walks the WebView history; only when there is none does it end the game, and
        // the event still falls through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                endGame();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 点击就激活，6秒未点击则暂停
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        LogUtils.d(logTag, "dispatchTouchEvent");
        // Every touch down, move or up posts ME_RESUME_TIME, which pushes the six-second idle
        // timeout forward; for example a touch at 0 s schedules the pause at 6 s, and another
        // touch at 4 s moves it to 10 s. Returning super keeps the WebView receiving the touch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(logTag, "点击了");
                messageHandler.sendEmptyMessage(ME_RESUME_TIME);
                // Only down and move restart a timer that the idle timeout paused; up just resets
                // the countdown.
                if (!timerRunning) {
                    resumeTimer();
                }
                timerRunning = true;
                break;
            case MotionEvent.ACTION_UP:
                messageHandler.sendEmptyMessage(ME_RESUME_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.d(logTag, "移动中");
                messageHandler.sendEmptyMessage(ME_RESUME_TIME);
                if (!timerRunning) {
                    resumeTimer();
                }
                timerRunning = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called from onPageFinished after each decrement; ME_ALL_SUCCESS is sent only once all
     * pending loads are done.
     */
    private void checkAllSuccess() {
        LogUtils.d(logTag, "isAllSuccess");
        if (pendingLoadCount == 0) {
            messageHandler.sendEmptyMessage(ME_ALL_SUCCESS);
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's Looper and every case below may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ME_HIDE_WELCOME:
                    // Triggered by startGameAsync; hiding the overlay also starts the first idle
                    // countdown and resumes the timer.
                    rlBg.setVisibility(View.GONE);
                    messageHandler.sendEmptyMessageDelayed(ME_STOP_TIME, 6000);
                    resumeTimer();
                    break;
                case ME_STOP_TIME:
                    // Clears any duplicate STOP_TIME still queued so one idle spell pauses only
                    // once.
                    messageHandler.removeMessages(ME_STOP_TIME);
                    pauseTimer();
                    timerRunning = false;
                    LogUtils.d(logTag, "6秒未点击");
                    break;
                case ME_RESUME_TIME:
                    // Removing before re-posting keeps at most one STOP_TIME pending, so the
                    // countdown always measures six seconds from the latest touch.
                    if (messageHandler.hasMessages(ME_STOP_TIME)) {
                        messageHandler.removeMessages(ME_STOP_TIME);
                    }
                    LogUtils.d(logTag, "移除6秒计时");
                    messageHandler.sendEmptyMessageDelayed(ME_STOP_TIME, 6000);

                    break;
                case ME_FORCE_STOP_GAME:
                    messageHandler.removeMessages(ME_FORCE_STOP_GAME);
                    finish();
                    break;
                case ME_ALL_SUCCESS:
                    // Cancels the 150-second force stop once the page load has finished.
                    if (messageHandler.hasMessages(ME_FORCE_STOP_GAME)) {
                        messageHandler.removeMessages(ME_FORCE_STOP_GAME);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private double progressRate;

    private double getProgressRate(int progressCount) {
        return 0;
    }

    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            progressRate = getProgressRate(progressCount);
            if (progressRate * 5 < 1) {// 小于0.2
                int interval = (int) (1 / progressRate);
                if (progressRate * interval > 1 || progressRate * interval == 1) {
                    progressIntervalSeconds = interval;
                } else {
                    progressIntervalSeconds = interval + 1;
                }
                score += progressRate * progressIntervalSeconds;
                char[] arr = (score + "").toCharArray();
                showScore(arr);
                messageHandler.postDelayed(this, progressIntervalSeconds * 1000);
            } else {// 大于等于0.2
                score += progressRate * 5;
                char[] arr = (score + "").toCharArray();
                showScore(arr);
                messageHandler.postDelayed(this, 5000);
            }
        }
    };

    private void showScore(char[] arr) {
    }

    private void resumeTimer() {
        LogUtils.d(logTag, "resumeTimer");
    }

    private void pauseTimer() {
        LogUtils.d(logTag, "pauseTimer");
    }

    /**
     * Used both by the back key when there is no history and by the end-game event from the event
     * bus.
     */
    private void endGame() {
        LogUtils.d(logTag, "endGame");
        finish();
    }

    /**
     * 显示js alert日志
     *
     * @param str
     */
    private void showJsAlertDialog(String str) {
        // Shows the dialog only if it is hidden, then updates the text in place.
        LogUtils.d(logTag, "showJsAlertDialog");
        if (!jsAlertDialog.isShowing()) {
            jsAlertDialog.show();
        }

        jsAlertText.setText(str);
        // Scrolls so the last line sits at the bottom; for example 30 lines of 40 px give an
        // offset of 1200, and a 800 px view scrolls by 400. Before the view is laid out its height
        // is 0, so the whole offset is scrolled.
        int offset = jsAlertText.getLineCount() * jsAlertText.getLineHeight();
        if (offset > jsAlertText.getHeight()) {
            jsAlertText.scrollTo(0, offset - jsAlertText.getHeight());
        }
    }

    /**
     * Receives Intents posted to the default EventBus on the main thread; the two action checks
     * are independent ifs, so each matching string runs its own handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtils.d(logTag, "onEventMainThread");
        String action = intent.getAction();
        if ("com.kaixin.instantgame.ad.loadfinished.before.end".equals(action)) {
            endGame();
        }
        if ("com.kaixin.instantgame.action.get.wxpay.result.to.server".equals(action)) {
            handleWxPayResult();
        }
    }

    /**
     * Without a network the page gets code 0 and msg "nonetwork" at once. Otherwise the server's
     * "msg" field becomes accessToken (optString gives an empty string when it is absent), and the
     * page receives code 200 with account, user, gameId, accessToken, screen size, domain and
     * token. A failure reports the request state as code and errorMsg as msg.
     */
    public void initializeAsync(final String funcName) {
        LogUtils.d(logTag, "initializeAsync");
        if (NetworkUtils.isNetworkAvailable()) {
            GameApi.getAccessToken(gameId, new RequestCallback() {
                @Override
                public void onSuccess(Object tag, JSONObject jsonObject) {
                    // A null reply still answers with code 200, carrying whatever accessToken was
                    // already held.
                    if (jsonObject != null) {
                        try {
                            accessToken = jsonObject.optString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtils.d(logTag, "initializeAsync accessToken");
                    JsonObject jsCallback = new JsonObject();
                    jsCallback.addProperty("code", 200);
                    JsonObject jsCallbackMsg = new JsonObject();
                    jsCallbackMsg.addProperty("id", LXApplication.getInstance().getAccountId());
                    jsCallbackMsg.addProperty("name", LXApplication.getInstance().getUserName());
                    jsCallbackMsg.addProperty("photo", LXApplication.getInstance().getUserPhoto());
                    jsCallbackMsg.addProperty("gameId", gameId);
                    jsCallbackMsg.addProperty("accessToken", accessToken);
                    jsCallbackMsg.addProperty("isTest", false);
                    jsCallbackMsg.addProperty("width", screenWidth);
                    jsCallbackMsg.addProperty("height", screenHeight);
                    jsCallbackMsg.addProperty("domain", AppConfig.domain);
                    jsCallbackMsg.addProperty("token", LXApplication.getInstance().getToken());
                    LogUtils.d(logTag, "initializeAsync token");
                    LogUtils.d(logTag, "initializeAsync getAccountId:" + LXApplication.getInstance().getAccountId());
                    jsCallback.add("msg", jsCallbackMsg);
                    // The JSON is serialised to text and then JSONObject.quote turns it into a
                    // JavaScript string literal, so the page receives a string it must parse; for
                    // example {"code":200} arrives as "{\"code\":200}".
                    mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
                }

                @Override
                public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                    super.onFailure(tag, errorMsg, errorDetail, state);
                    JsonObject jsCallback = new JsonObject();
                    jsCallback.addProperty("code", state);
                    jsCallback.addProperty("msg", errorMsg);
                    mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
                }

                @Override
                public void onResult(Object tag, String result) {
                }
            });
        } else {
            JsonObject jsCallback = new JsonObject();
            jsCallback.addProperty("code", 0);
            jsCallback.addProperty("msg", "nonetwork");
            mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
        }
    }

    public void setProgress(String funcName, int progress) {
        // Maps the game's own 0–100 progress onto the last 20 percent of the bar; for example
        // progress 50 gives 80 + 50 * 20 / 100 = 90, and 100 gives 100. The reply is an empty JSON
        // object.
        progress = 80 + progress * 20 / 100;
        progressBar.setProgress(progress);
        tvProgress.setText(progress + "%");
        LogUtils.d(logTag, "setProgress" + progress);
        JsonObject jsCallback = new JsonObject();
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    public void startGameAsync(String funcName) {
        // The welcome overlay is hidden through the handler, which also starts the idle countdown;
        // the page gets code 200 right away.
        messageHandler.sendEmptyMessage(ME_HIDE_WELCOME);
        LogUtils.d(logTag, "startGameAsync");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        jsCallback.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Answered at once from the application's account data, with no server request.
     */
    public void getId(String funcName) {
        LogUtils.d(logTag, "getID");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        JsonObject jsCallbackMsg = new JsonObject();
        jsCallbackMsg.addProperty("id", LXApplication.getInstance().getAccountId());
        jsCallback.add("msg", jsCallbackMsg);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Same immediate pattern as getId, carrying only the user name.
     */
    public void getName(String funcName) {
        LogUtils.d(logTag, "getName");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        JsonObject jsCallbackMsg = new JsonObject();
        jsCallbackMsg.addProperty("name", LXApplication.getInstance().getUserName());
        jsCallback.add("msg", jsCallbackMsg);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Same immediate pattern as getId, carrying only the user photo value.
     */
    public void getPhoto(String funcName) {
        LogUtils.d(logTag, "getPhoto");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        JsonObject jsCallbackMsg = new JsonObject();
        jsCallbackMsg.addProperty("photo", LXApplication.getInstance().getUserPhoto());
        jsCallback.add("msg", jsCallbackMsg);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Combines the id, name and photo replies into one msg object.
     */
    public void getInfoAsync(String funcName) {
        LogUtils.d(logTag, "getInfoAsync");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        JsonObject jsCallbackMsg = new JsonObject();
        jsCallbackMsg.addProperty("id", LXApplication.getInstance().getAccountId());
        jsCallbackMsg.addProperty("name", LXApplication.getInstance().getUserName());
        jsCallbackMsg.addProperty("photo", LXApplication.getInstance().getUserPhoto());
        jsCallback.add("msg", jsCallbackMsg);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Replies 200 at once without loading anything; loading happens in loadAsync.
     */
    public void getInterstitialAdAsync(String funcName) {
        LogUtils.d(logTag, "getInterstitialAdAsync");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        jsCallback.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    public void getRewardedVideoAsync(String funcName) {
        LogUtils.d(logTag, "getRewardedVideoAsync");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        jsCallback.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Only records the banner margins and replies 200; the banner is created later by showBannerAd
     * through showAsync.
     */
    public void getBannerAdAsync(String funcName, int left, int top, int right, int bottom) {
        LogUtils.d(logTag, "getBannerAdAsync");
        bannerMarginLeft = left;
        bannerMarginTop = top;
        bannerMarginRight = right;
        bannerMarginBottom = bottom;
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        jsCallback.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Destroys the current banner and empties and hides its container; the bannerAdView reference
     * is kept, and the next showBannerAd destroys it again before building a new one.
     */
    public void hideBannerAsync(String funcName, String funcOne) {
        LogUtils.d(logTag, "hideBannerAsync");

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        mBannerContainer.removeAllViews();
        mBannerContainer.setVisibility(View.GONE);
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        jsCallback.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    public void getLeaderboardAsync(String funcName) {
        LogHelper.i("JavaAndJSBridge", "getLeaderboardAsync start " + "获取小游戏的排行榜实例");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        jsCallback.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Server calls follow one pattern: on success the server's JSON is passed to the page
     * unchanged, and on failure a JSON object with the request state as code and errorMsg as msg
     * is sent instead.
     */
    public void getEntryCountAsync(final String funcName) {
        LogHelper.i("JavaAndJSBridge", "getEntryCountAsync start " + " 获取排行榜的总数量");
        GameApi.getEntryCount(accessToken, gameId, new RequestCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
            }

            @Override
            public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                super.onFailure(tag, errorMsg, errorDetail, state);
                JsonObject jsCallback = new JsonObject();
                jsCallback.addProperty("code", state);
                jsCallback.addProperty("msg", errorMsg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
            }

            @Override
            public void onResult(Object tag, String result) {
            }
        });
    }

    /**
     * The score parameter shadows the field of the same name, so this call sends the page's value
     * to the server and leaves the activity's score untouched.
     */
    public void setScoreAsync(final String funcName, int score, String extraData) {
        LogHelper.i("JavaAndJSBridge", "setScoreAsync start " + " 设置当前玩家排行榜分数");
        GameApi.setScore(accessToken, gameId, score, new RequestCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
            }

            @Override
            public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                super.onFailure(tag, errorMsg, errorDetail, state);
                JsonObject jsCallback = new JsonObject();
                jsCallback.addProperty("code", state);
                jsCallback.addProperty("msg", errorMsg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
            }

            @Override
            public void onResult(Object tag, String result) {
            }
        });
    }

    /**
     * isSelf true is sent to the server as 0, false as 1.
     */
    public void getPlayerEntryAsync(final String funcName, boolean isSelf) {
        LogHelper.i("JavaAndJSBridge", "getPlayerEntryAsync start " + " 获取当前玩家的排名信息");
        GameApi.getPlayerEntry(accessToken, gameId, isSelf ? 0 : 1,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject jsonObject) {
                        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                                + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
                    }

                    @Override
                    public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                        super.onFailure(tag, errorMsg, errorDetail, state);
                        JsonObject jsCallback = new JsonObject();
                        jsCallback.addProperty("code", state);
                        jsCallback.addProperty("msg", errorMsg);
                        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                                + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
                    }

                    @Override
                    public void onResult(Object tag, String result) {

                    }
                });
    }

    /**
     * offset and limit go to the server as given; isSelf maps to 0 or 1 as in getPlayerEntryAsync.
     */
    public void getEntriesAsync(final String funcName, int offset, int limit, boolean isSelf) {
        LogHelper.i("JavaAndJSBridge", "getEntriesAsync start " + " 检索一组排行榜上榜分数，并按排行榜上的得分名次排序。");
        GameApi.getEntries(accessToken, gameId, offset, limit, isSelf ? 0 : 1,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject jsonObject) {
                        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                                + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
                    }

                    @Override
                    public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                        super.onFailure(tag, errorMsg, errorDetail, state);
                        JsonObject jsCallback = new JsonObject();
                        jsCallback.addProperty("code", state);
                        jsCallback.addProperty("msg", errorMsg);
                        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                                + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
                    }

                    @Override
                    public void onResult(Object tag, String result) {

                    }
                });
    }

    /**
     * cloudStorage names the storage slot and value is its content, both passed through to
     * GameApi.setData.
     */
    public void setDataAsync(final String funcName, String cloudStorage, String value) {
        LogHelper.i("JavaAndJSBridge", "setDataAsync start " + " 设置要保存到指定云存储的当前玩家 的数据。");
        GameApi.setData(accessToken, gameId, cloudStorage, value,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject jsonObject) {
                        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                                + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
                    }

                    @Override
                    public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                        super.onFailure(tag, errorMsg, errorDetail, state);
                        JsonObject jsCallback = new JsonObject();
                        jsCallback.addProperty("code", state);
                        jsCallback.addProperty("msg", errorMsg);
                        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                                + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
                    }

                    @Override
                    public void onResult(Object tag, String result) {

                    }
                });
    }

    /**
     * Reads back the slot named by cloudStorage; the reply is forwarded unchanged as with the
     * other server calls.
     */
    public void getDataAsync(final String funcName, String cloudStorage) {
        LogHelper.i("JavaAndJSBridge", "getDataAsync start " + " 从指定的云存储中检索当前玩家的数据");
        GameApi.getData(accessToken, gameId, cloudStorage,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object tag, JSONObject jsonObject) {
                        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                                + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
                    }

                    @Override
                    public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                        super.onFailure(tag, errorMsg, errorDetail, state);
                        JsonObject jsCallback = new JsonObject();
                        jsCallback.addProperty("code", state);
                        jsCallback.addProperty("msg", errorMsg);
                        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                                + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
                    }

                    @Override
                    public void onResult(Object tag, String result) {

                    }
                });
    }

    /**
     * adKind must not be null, since equals is called on it. The page's label is saved in
     * adTypeNames under index 0, 1 or 2 and type is replaced by the fixed placement number for
     * that kind. An adKind other than the three known ones stores nothing and sends no reply.
     */
    public void loadAsync(String funcName, String type, String adKind) {
        LogUtils.d(logTag, "baidu loadAsync" + type + "   " + adKind);

        if (adKind.equals("rewardVideo")) {
            adTypeNames.put(1, type);
            type = String.valueOf(165262);
        } else if (adKind.equals("interstitial")) {
            adTypeNames.put(0, type);
            type = String.valueOf(165261);
        } else if (adKind.equals("banner")) {
            adTypeNames.put(2, type);
            type = String.valueOf(165259);
        }

        JsonObject jsCallback;

        if (adKind.equals("rewardVideo")) {
            adFuncNames.put(1, type);
            // A fresh video ad and listener are set up on every call; the page's reply is deferred
            // until the ad reports playable (200, "true") or an error (100, "fail").
            rewardVideoAd = DuVideoAdsManager.getVideoAd(this,165262);

            rewardVideoAd.setListener(new DuVideoAdListener() {
                @Override
                public void onAdStart() {

                }

                @Override
                public void onAdEnd(AdResult adResult) {

                }

                @Override
                public void onVideoCompleted() {
                    rewardCompleted = true;
                }

                @Override
                public void onAdError(AdError adError) {
                    Log.d("baidu rewardVideo", "funcName:" + funcName + "  onAdError:" + adError.getErrorMessage());
                    JsonObject jsCallback2 = new JsonObject();
                    jsCallback2.addProperty("code", 100);
                    jsCallback2.addProperty("msg", "fail");
                    mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback2)) + ")");
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose() {
                    // Closing reports code 200 to the showAsync caller only if onVideoCompleted
                    // fired first; an early close reports 100.
                    if (rewardCompleted == true) {
                        adClose(1, true);
                    } else {
                        adClose(1, false);
                    }
                    rewardCompleted = false;
                }

                @Override
                public void onAdPlayable() {
                    Log.d("baidu rewardVideo", "funcName:" + funcName + "  onAdPlayable");
                    JsonObject jsCallback2 = new JsonObject();
                    jsCallback2.addProperty("code", 200);
                    jsCallback2.addProperty("msg", "true");
                    mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback2)) + ")");
                }
            });

            rewardVideoAd.load();
        } else if (adKind.equals("interstitial")) {

            adFuncNames.put(0, type);
            // The interstitial is built with the application context; receiving an ad answers 200
            // "true", a failure answers 100 "fail", and dismissal reports a close through adClose
            // with code 200.
            interstitialAd = new InterstitialAd(getApplicationContext(), 165261);
            interstitialAd.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onAdReceive() {
                    Log.d("baidu interstitial", "onAdReceive");
                    JsonObject jsCallback2 = new JsonObject();
                    jsCallback2.addProperty("code", 200);
                    jsCallback2.addProperty("msg", "true");
                    mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback2)) + ")");

                }

                @Override
                public void onAdFail(int i) {
                    Log.d("baidu interstitial", "onAdFail:" + i);
                    JsonObject jsCallback2 = new JsonObject();
                    jsCallback2.addProperty("code", 100);
                    jsCallback2.addProperty("msg", "fail");
                    mWebView.loadUrl("javascript:sdk_nativeCallback('" + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback2)) + ")");
                }

                @Override
                public void onAdPresent() {
                }

                @Override
                public void onAdDismissed() {
                    adClose(0, true);
                }

                @Override
                public void onAdClicked() {

                }
            });
            interstitialAd.load();
        } else if (adKind.equals("banner")) {
            // Banners need no preload here, so the page gets 200 "true" at once and the view is
            // built in showBannerAd.
            adFuncNames.put(2, type);
            jsCallback = new JsonObject();
            jsCallback.addProperty("code", 200);
            jsCallback.addProperty("msg", "true");
            mWebView.loadUrl("javascript:sdk_nativeCallback('"
                    + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
        }
    }

    /**
     * Finds the ad kind whose stored label equals str; if two kinds share a label, whichever the
     * HashMap iterates last wins. A label never passed to loadAsync leaves type at -1 and nothing
     * is shown or reported.
     */
    public void showAsync(String funcName, String str) {
        LogUtils.d(logTag, "baidu showAsync");
        showFuncName = funcName;
        int type = -1;
        for (Integer integer : adTypeNames.keySet()) {
            if (adTypeNames.get(integer).equals(str)) {
                type = integer;
            }
        }

        if (type == 0) {
            Log.d("baidu interstitial", "index == 0");
            // An interstitial that is not yet ready is skipped silently, with no reply to the
            // page.
            if (interstitialAd.isReadyToShow()) {
                interstitialAd.show();
                Log.d("baidu interstitial", "show");
            }
            Log.d("baidu interstitial", "show");
        } else if (type == 1) {
            Log.d("baidu rewardVideo", "index == 1");
            // A video that is not yet playable is skipped silently; when it does play, its close
            // later reaches adClose through the listener set in loadAsync.
            if (rewardVideoAd.isAdPlayable()) {
                rewardVideoAd.playAd(this);
                Log.d("baidu rewardVideo", "show");
            }
        } else if (type == 2) {
            showBannerAd();
        }
    }

    /**
     * 显示横幅广告
     */
    private void showBannerAd() {
        // Each call destroys the previous banner and builds a new one in the emptied container;
        // when the ad loads, the listener resizes the view to the ad's own pixel width and height.
        LogUtils.d(logTag, "showBannerAd");
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        mBannerContainer.removeAllViews();

        bannerAdView = new BannerAdView(this);

        bannerAdView.setBannerListener(new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                AdSize adSize = bannerAdView.getAdSize();
                //auto width & height, by ad picture;
                bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(
                        adSize.getWidthInPixels(GameWebViewJsActivity.this), adSize.getHeightInPixels(GameWebViewJsActivity.this)));
            }

            @Override
            public void onError(String s) {
            }

            @Override
            public void onClick() {
            }
        });

        bannerAdView.setPlacementIdAndLoad(165259);

        mBannerContainer.addView(bannerAdView);
        // The cast requires the container's parent to be a RelativeLayout; only the stored left
        // and top margins are applied, with right and bottom set to 0.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mBannerContainer
                .getLayoutParams();
        params1.setMargins(bannerMarginLeft, bannerMarginTop, 0, 0);
        mBannerContainer.setLayoutParams(params1);
        mBannerContainer.setVisibility(View.VISIBLE);
        bannerAdView.load();
    }

    /**
     * type 0 is an interstitial and 1 a rewarded video; any other value leaves the label empty.
     * Code is 100 only for a video closed before completion, otherwise 200.
     */
    private void adClose(int type, boolean rewarded) {
        LogUtils.d(logTag, "adClose() begin type:" + type);
        String rewardedType = "";

        if (type == 0) {
            rewardedType = "interstitial";
        } else if (type == 1) {
            rewardedType = "rewardVideo";
        }


        JsonObject jsCallback = new JsonObject();
        if (type == 1 && !rewarded) {
            jsCallback.addProperty("code", 100);
        } else {
            jsCallback.addProperty("code", 200);
        }

        jsCallback.addProperty("msg", "");
        LogUtils.d(logTag, "baidu adClose() showFuncName:" + showFuncName);
        LogUtils.d(logTag, "baidu adClose() videoType:" + rewardedType);
        // The callback goes to the name saved by the latest showAsync, then the page's global
        // adClose function is called with the ad kind label, in that order.
        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                + showFuncName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");

        mWebView.loadUrl("javascript:adClose('" + rewardedType + "')");

        LogUtils.d(logTag, "adClose() end type:" + type);
    }

    /**
     * Always answers code 200 at once; no payment state is checked.
     */
    public void paymentReadyAsync(String funcName) {
        LogUtils.d(logTag, "paymentReady");
        JsonObject jsCallback = new JsonObject();
        jsCallback.addProperty("code", 200);
        jsCallback.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('"
                + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
    }

    /**
     * Catalog, purchase list and consume calls follow the same forward-on-success,
     * state-and-message-on-failure pattern as the leaderboard calls.
     */
    public void getCatalogAsync(final String funcName) {
        LogUtils.d(logTag, "getCatalogAsync");

        GameApi.getCatalog(accessToken, gameId, new RequestCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('"
                        + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
            }

            @Override
            public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                super.onFailure(tag, errorMsg, errorDetail, state);
                JsonObject jsCallback = new JsonObject();
                jsCallback.addProperty("code", state);
                jsCallback.addProperty("msg", errorMsg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('"
                        + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
            }

            @Override
            public void onResult(Object tag, String result) {

            }
        });

    }

    public void getPurchasesAsync(final String funcName) {
        LogUtils.d(logTag, "getPurchasesAsync");

        GameApi.getPurchases(accessToken, gameId, new RequestCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('"
                        + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
            }

            @Override
            public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                super.onFailure(tag, errorMsg, errorDetail, state);
                JsonObject jsCallback = new JsonObject();
                jsCallback.addProperty("code", state);
                jsCallback.addProperty("msg", errorMsg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('"
                        + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
            }

            @Override
            public void onResult(Object tag, String result) {

            }
        });

    }

    /**
     * purchaseToken is passed to the server as given, together with accessToken and gameId.
     */
    public void consumePurchaseAsync(final String funcName, String purchaseToken) {
        LogUtils.d(logTag, "consumePurchaseAsync");

        GameApi.consumePurchase(accessToken, gameId, purchaseToken, new RequestCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('"
                        + funcName + "'," + JSONObject.quote(String.valueOf(jsonObject)) + ")");
            }

            @Override
            public void onFailure(Object tag, String errorMsg, String errorDetail, int state) {
                super.onFailure(tag, errorMsg, errorDetail, state);
                JsonObject jsCallback = new JsonObject();
                jsCallback.addProperty("code", state);
                jsCallback.addProperty("msg", errorMsg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('"
                        + funcName + "'," + JSONObject.quote(String.valueOf(jsCallback)) + ")");
            }

            @Override
            public void onResult(Object tag, String result) {

            }
        });

    }

    /**
     * Opens the rating screen through AppHelper and sends no sdk_nativeCallback reply, so the
     * page's callback named funcName is never answered.
     */
    public void gotoAndroidScore(String funcName) {
        LogUtils.d(logTag, "gotoAndroidScore");
        AppHelper.openRating(this);

    }

    public void logEvent(String eventName, String source, String timer) {
        Log.d("webview", "logEvent eventName:" + eventName);
        Log.d("webview", "logEvent source:" + source);
        Log.d("webview", "logEvent timer:" + timer);
        Bundle bundle = new Bundle();
        // Events whose names start with either prefix also carry the timer value; every event
        // carries source, and the same name and bundle go to both Firebase and Facebook.
        if (eventName.startsWith("LoadCompLete") || eventName.startsWith("GameMainCreateComplete")) {
            bundle.putString("timer", timer);
        }
        bundle.putString("source", source);

        firebaseAnalytics.logEvent(eventName, bundle);
        facebookLogger.logEvent(eventName, bundle);
    }

    public void onGameEvent(String category, String action, String label, String source) {
    }

    private void handleWxPayResult() {

    }

    class GameWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links whose host differs from the play URL's host open outside the app through an
            // ACTION_VIEW intent; same-host links load in this WebView. A URL with no host, such
            // as a javascript: URL, parses to a null host and so is sent outside as well. Starting
            // the intent throws if no app can handle the URL.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(playUrl).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d(logTag, "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.d(logTag, "onPageFinished");

            LogUtils.d(logTag, "loadgamefinish" + url);

            // Later same-host navigations also reach here, but once the count is zero they are
            // ignored, so it never goes negative.
            if (pendingLoadCount != 0) {
                pendingLoadCount -= 1;
                checkAllSuccess();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient handling cancels the load when the certificate check
            // fails.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
