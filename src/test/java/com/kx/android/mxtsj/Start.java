/*
 * Each line of the calls file is one step, and after every step the same checks run in a fixed
 * order: new URLs, started intents, the newest open dialog, then finishing. This keeps the output
 * next to the step that caused it, and a finishing activity ends the run.
 */
package com.kx.android.mxtsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.AppConfig;

/**
 * The start (README): opens the game from MainActivity with the platform stand-in, completes the page load,
 * then plays the calls file named by -Dcalls (one bridge call a line, or wait N, close, back) and prints
 * every URL the WebView loads, activity started, dialog shown, log line and the finish.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void play() throws Exception {
        // Robolectric's captured Log output goes to stdout, mixed in with the printed steps.
        ShadowLog.stream = System.out;
        GameSession game = new GameSession();
        System.out.println("started: " + game.started.toUri(0) + " play_url " + AppConfig.playUrl);
        game.finishPageLoad();
        for (String url : game.loaded(0)) {
            System.out.println("url: " + url);
        }
        Dialog shown = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
            String[] words = line.trim().split("\\s+");
            // A blank line splits to [""], so words[0] is empty and the line is skipped like a #
            // line.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("wait")) {
                // Runs the main looper forward N seconds, firing the tasks posted for that window.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
            } else if (words[0].equals("close")) {
                // Throws if no dialog has been shown yet, since getLatestDialog is then null.
                ShadowDialog.getLatestDialog().dismiss();
            } else if (words[0].equals("back")) {
                game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                game.call(words);
            }
            for (String url : game.loaded(2000)) {
                System.out.println("url: " + url);
            }
            // Pops started intents until none remain, so each is printed once.
            for (Intent intent; (intent = shadowOf(game.activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + intent.toUri(0));
            }
            // A dialog is reported only when it is newer than the last one printed and is still
            // showing.
            if (ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()) {
                shown = ShadowDialog.getLatestDialog();
                System.out.println("dialog: " + shown.getClass().getName());
            }
            if (game.activity.isFinishing()) {
                System.out.println("finished");
                return;
            }
        }
    }
}
