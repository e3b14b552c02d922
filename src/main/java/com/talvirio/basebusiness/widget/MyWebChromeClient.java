package com.talvirio.basebusiness.widget;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient with the file-chooser callback that older WebViews (Android 4.1 to 4.4) call by
 * name for an &lt;input type="file"&gt;; newer ones call onShowFileChooser. Subclasses pick the
 * file and hand its Uri to the callback.
 */
public class MyWebChromeClient extends WebChromeClient {

    /**
     * Called for a file input on Android 4.1 to 4.4. Without an override no file is chosen, and
     * the page is told so at once.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        valueCallback.onReceiveValue(null);
    }
}
