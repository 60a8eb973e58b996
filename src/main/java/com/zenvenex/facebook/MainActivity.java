package com.zenvenex.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Launcher screen. Starts the clipboard watch, shows the follow-us popup once per process and
 * opens the given link, or the Facebook page, in a WebView. A navigation to an .mp4 URL opens
 * VideoDownload for that video.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        startService(new Intent(this, FloatingFaceBubbleService.class));

        if (!StaticVariables.isPopupShown) {
            PopupManager.getInstance(this).showPopupWindow(R.layout.popup_follow, true);
            StaticVariables.isPopupShown = true;
        }

        StaticVariables.downloadFrom = getIntent().getStringExtra(getString(R.string.download_from));
        String url = getIntent().getStringExtra(getString(R.string.open_url));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(".mp4")) {
                    Intent intent = new Intent(MainActivity.this, VideoDownload.class);
                    intent.putExtra("vid_data", url);
                    // An empty id lets DownloadHelper make the file name.
                    intent.putExtra("vid_id", "");
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(url != null ? url : getString(R.string.check_facebook_url));
    }
}
