/*
 * Static, mutable settings read at call time, so any change reaches every later read in the
 * process.
 */
package unnamed;

/**
 * 配置
 */
public class AppConfig {
    public static int debugMode = 0; // 1: 显示 js alert 日志
    public static String domain = "http://localhost:8080"; // 平台服务器
    public static int gameId = 1;
    public static String playUrl = "http://localhost:8080/game/index.html";
    public static int screen = 0; // 1 横屏
}
