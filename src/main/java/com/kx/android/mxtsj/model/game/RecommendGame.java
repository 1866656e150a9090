/*
 * Serializable holder for a game's id, play URL and screen value, small enough to travel as the
 * "gamebean" Intent extra; it has no setters, so the values are fixed at construction.
 */
package com.kx.android.mxtsj.model.game;

import java.io.Serializable;

/**
 * 推荐游戏
 */
public class RecommendGame implements Serializable {
    private int id;
    private String play_url;
    private int screen; // 1 横屏

    public RecommendGame(int id, String play_url, int screen) {
        this.id = id;
        this.play_url = play_url;
        this.screen = screen;
    }

    public int getId() {
        return id;
    }

    public String getPlay_url() {
        return play_url;
    }

    public int getScreen() {
        return screen;
    }
}
