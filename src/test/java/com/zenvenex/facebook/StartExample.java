package com.zenvenex.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here; not part of the test run (see README). Launches
 * MainActivity as the launcher does, or, given -Dlink=URL, with that link as the floating button
 * hands it over, lets the main looper run and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("link");
        if (link != null) {
            intent.putExtra(app.getString(R.string.open_url), link)
                    .putExtra(app.getString(R.string.download_from), DownloadFrom.Popup.getText());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FloatingFaceBubbleService.class, service).create();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = (WebView) activity.findViewById(R.id.webView);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        System.out.println("Page loaded in its WebView: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Download source: " + StaticVariables.downloadFrom);
        System.out.println("Follow-us popup up: " + (popup != null && popup.isShowing()));
        System.out.println("Clipboard service running: " + service.getComponent().getShortClassName());
    }
}
