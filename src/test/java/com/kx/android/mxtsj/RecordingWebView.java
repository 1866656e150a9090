/*
 * Shadow of WebView that adds each loadUrl argument to one static list, then lets Robolectric's
 * own shadow handle the load.
 */
package com.kx.android.mxtsj;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView keeps only the last URL; this keeps every URL that the game's WebView loads. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Shared by every WebView and never cleared in this file.
     */
    static final List<String> urls = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        urls.add(url);
        super.loadUrl(url);
    }
}
