/*
 * Hosts a web page in a WebView, with JavaScript, zoom and file access turned on. The address
 * comes from the "WEB_URL" extra or falls back to a fixed feedback page, and is passed through
 * OkHttpUtil.address before loading. The back key first leaves any fullscreen custom view, then
 * steps back through the WebView history, and finally closes the screen.
 */
package com.sylarex.smartPartner.activity.more;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;
import com.sylarex.smartPartner.view.CommonToolbar;

public class UserFeedbackActivity extends BaseActivity {

    private CommonToolbar titleBar;
    private WebView webView;
    private ProgressBar progressBar;

    private String url;

    /**
     * These fields, customView and fullscreenContainer, are non-null only while a fullscreen
     * custom view is showing; hideCustomView resets both together.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Returns early when no custom view is shown. Otherwise it restores the status bar, detaches
     * the fullscreen container from the decor view, clears the fields, notifies the callback,
     * shows the WebView again and locks the screen to portrait.
     */
    private void hideCustomView() {
        if (customView == null) return;
        setStatusBarVisible(true);
        ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setStatusBarVisible(boolean visible) {
        // setFlags only changes the bits in the FLAG_FULLSCREEN mask, so passing 0 clears
        // fullscreen and passing the flag sets it, while other window flags stay as they are.
        int controlFlag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(controlFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensor orientation lets the page rotate freely; hideCustomView later forces portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.activity_user_feedback);
        initView();
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        Intent intent = getIntent();
        url = intent.getStringExtra("WEB_URL");
        // The toolbar keeps its layout title unless a "TITLE" extra is supplied.
        if (intent.hasExtra("TITLE")) {
            titleBar.setMainTitle(intent.getStringExtra("TITLE"));
        }

        if (url == null) {
            url = "https://www.sylarex.com.cn/found/feedbak";
        }

        webView.setWebChromeClient(new WebChromeClient() {
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // The progress bar is hidden once the page first becomes visible, and it is never
                // shown again for later navigations.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("UserFeedbackActivity", " Errordescription::::::::::::::::::" + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("UserFeedbackActivity", " url::::::::::::::::::" + url);
                // Returning true for schemes other than http and https stops the WebView from
                // loading them, and nothing here opens them elsewhere. Returning false lets the
                // WebView load web links itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                return false;
            }
        });

        webView.loadUrl(OkHttpUtil.address(url));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {       //手机上返回键监听
            // Returning true in every back-key branch consumes the event, so the base class never
            // handles the back key here.
            if (customView != null) {
                hideCustomView();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, once the activity has finished its own
        // teardown.
        webView.destroy();
    }

}
