/*
 * Contract for handing a WebView's file-chooser request, with the callback that receives the
 * chosen Uris and the chooser parameters, to an implementer.
 */
package com.bradelor.moduleperson.activity.help;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface FileChooserCallback {
    void onFileChooserRequest(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
