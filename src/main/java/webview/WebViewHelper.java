package webview;

import android.webkit.WebView;

public final class WebViewHelper {
    /** Clears the web view's render process client. */
    public static void clearRenderProcessClient(WebView webView) {
        // Needs API 29 or later; null removes any render process client set earlier.
        webView.setWebViewRenderProcessClient(null);
    }
}
