/*
 * Opens the game activity at once with a game bean built from AppConfig's id, play URL and screen
 * value, then finishes so it does not stay in the back stack.
 */
package com.kx.android.mxtsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kx.android.mxtsj.model.game.RecommendGame;

import unnamed.AppConfig;

/**
 * 启动界面：按 AppConfig 打开游戏
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, GameWebViewJsActivity.class);
        intent.putExtra("gamebean", new RecommendGame(AppConfig.gameId, AppConfig.playUrl, AppConfig.screen));
        startActivity(intent);
        finish();
    }
}
