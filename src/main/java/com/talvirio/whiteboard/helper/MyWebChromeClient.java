package com.talvirio.whiteboard.helper;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client of the web page: moves the progress bar and hides it when the page is loaded.
 */
public class MyWebChromeClient extends WebChromeClient {
    private ProgressBar progressbar;

    public void setProgressbar(ProgressBar progressbar) {
        this.progressbar = progressbar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressbar != null) {
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }
}
