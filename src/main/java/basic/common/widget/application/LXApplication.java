/*
 * Keeps the running Application in a static field and reads the signed-in player's account id,
 * name, photo and token from the private "account" preferences; each is an empty string when not
 * stored.
 */
package basic.common.widget.application;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * 应用入口，登录信息由登录模块写入 "account" 配置
 */
public class LXApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static LXApplication instance;

    public static LXApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private String account(String key) {
        SharedPreferences preferences = getSharedPreferences("account", MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public String getAccountId() {
        return account("accountId");
    }

    public String getUserName() {
        return account("userName");
    }

    public String getUserPhoto() {
        return account("userPhoto");
    }

    public String getToken() {
        return account("token");
    }
}
