/*
 * Opens a local HTML page in a WebView: start() maps a flag to a page name, open() puts that name
 * in the intent, and onCreate builds the file URL from it.
 */
package com.elsavia.moduel.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elsavia.util.ResUtil;

/**
 * Shows one of the SDK's own pages, file://<filesDir>/CWSDK/html/<page>.html, which
 * HtmlZipChecker extracts at init.
 */
public class ProxyWebActivity extends Activity {
    private static final String EXTRA_PAGE = "page";

    /** Customer service page "kf" when true, otherwise the notice page. */
    public static void start(Activity activity, boolean service) {
        // For example service=true loads <filesDir>/CWSDK/html/kf.html and false loads
        // <filesDir>/CWSDK/html/Notice.html.
        open(activity, service ? "kf" : "Notice");
    }

    public static void open(Activity activity, String page) {
        Intent intent = new Intent(activity, ProxyWebActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "cw_activity_web"));
        WebView webView = findViewById(ResUtil.getViewId(this, "cw_web_view"));
        // Links open inside this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setAllowFileAccess(true);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        // The page name goes into the path unencoded, so it must be a plain file stem with no
        // extension.
        webView.loadUrl("file://" + getFilesDir().getAbsolutePath() + "/CWSDK/html/" + page + ".html");
    }
}
