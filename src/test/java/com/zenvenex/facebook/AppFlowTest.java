/*
 * Drives the app under Robolectric along a user's path and checks each step against shadows of the
 * system services: MainActivity's launch, the clipboard service reacting to copied text with a
 * floating button and a notification, the tap that reopens MainActivity with the link, the WebView
 * handing .mp4 navigations to VideoDownload, that screen's ad wait and buttons, and the follow-us
 * popup's links. StaticVariables is global state shared by all tests, so setUp resets isPopupShown
 * before each one. Helpers start the service as MainActivity does and then find its window,
 * notification and started activities.
 */
package com.zenvenex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.zenvenex.facebook.DownloadMaster.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** From the launch to the video screen, as a user goes, and the follow-us popup. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    private static final String LINK = "https://www.facebook.com/watch/?v=1";
    private static final String VIDEO = "https://video.example.com/v/1.mp4";

    private Application app;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        // Without this reset, a popup shown in an earlier test would leave the flag set and launch
        // would skip the popup, breaking the tests that look for it.
        StaticVariables.isPopupShown = false;
        app = RuntimeEnvironment.getApplication();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs what the lifecycle posted to the main looper, so checks see the screen after queued
        // work has run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The clipboard service as MainActivity starts it. */
    private FloatingFaceBubbleService startClipboardWatch() {
        // Launching makes MainActivity call startService; Robolectric only records that intent, so
        // it is used here to build and create the service.
        launch(null);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(FloatingFaceBubbleService.class, started).create().get();
    }

    /** The floating button among the windows on screen, or null. */
    private View floatingButton(FloatingFaceBubbleService service) {
        // The shadow window manager lists each view added as a window, so the button is searched
        // for inside each one; null means it is not on screen.
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windowManager.getViews()) {
            if (window.findViewById(R.id.ibtnDownload) != null) {
                return window.findViewById(R.id.ibtnDownload);
            }
        }
        return null;
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    private Notification notification() {
        // Looks the notification up by the id 204; null when none is posted or it was cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(204);
    }

    /** Taps the floating button; returns the activity that the tap started, or null. */
    private Intent tapFloatingButton(FloatingFaceBubbleService service) {
        floatingButton(service).performClick();
        // getNextStartedActivity consumes the recorded intent, so each tap's result is read once;
        // null means the tap started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private WebView webView(MainActivity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    @Test
    public void launchLoadsPageStartsClipboardWatchAndShowsPopupOnce() {
        MainActivity activity = launch(null);

        // With no open_url extra, MainActivity loads the check_facebook_url string, which the test
        // expects to be the Facebook home page.
        assertEquals("https://www.facebook.com/", shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
        assertEquals(FloatingFaceBubbleService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(StaticVariables.isPopupShown);

        // A second launch in the same process must not create another popup: the latest popup
        // window stays the same object because isPopupShown is now true.
        popup.dismiss();
        launch(null);
        assertSame(popup, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void copiedFacebookLinkShowsFloatingButtonAndNotification() {
        FloatingFaceBubbleService service = startClipboardWatch();
        copy(LINK);

        assertNotNull(floatingButton(service));
        assertEquals("Click to Download Video", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void otherTextShowsNothingAndTheButtonHidesAfterTenSeconds() {
        FloatingFaceBubbleService service = startClipboardWatch();
        copy("https://example.com/watch/?v=1");
        assertNull(floatingButton(service));
        assertNull(notification());

        copy(LINK);
        // Looper time runs to 10 ms before the ten-second mark, when the button must still show,
        // then 10 ms more, when it must be gone: 9990 + 10 = 10000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9990));
        assertNotNull(floatingButton(service));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNull(floatingButton(service));
    }

    @Test
    public void tappingButtonOrNotificationOpensTheLinkWithItsSource() {
        FloatingFaceBubbleService service = startClipboardWatch();
        copy(LINK);
        // The notification's intent is read before the tap, since the test expects the tap to
        // cancel the notification and remove the button.
        Intent fromNotification = shadowOf(notification().contentIntent).getSavedIntent();
        Intent fromButton = tapFloatingButton(service);

        assertEquals(MainActivity.class.getName(), fromButton.getComponent().getClassName());
        assertEquals(LINK, fromButton.getStringExtra("open_url"));
        // The extras carry DownloadFrom names: Popup for the button, Notification for the
        // notification.
        assertEquals("Popup", fromButton.getStringExtra("download_from"));
        assertNull(floatingButton(service));
        assertNull(notification());
        assertEquals(LINK, fromNotification.getStringExtra("open_url"));
        assertEquals("Notification", fromNotification.getStringExtra("download_from"));
    }

    @Test
    public void tapReadsTheClipboardNowAndSaysNothingToPasteWhenEmpty() {
        FloatingFaceBubbleService service = startClipboardWatch();
        copy(LINK);
        // The button was shown for LINK, but the clipboard is emptied before the tap, so the test
        // checks that the clipboard is read at tap time.
        clipboard.clearPrimaryClip();

        assertNull(tapFloatingButton(service));
        assertEquals("Nothing to Paste", ShadowToast.getTextOfLatestToast());
        assertNotNull(floatingButton(service));

        // A clip holding a URI rather than text still counts: the test expects its string form to
        // be opened.
        clipboard.setPrimaryClip(ClipData.newRawUri("copied", Uri.parse(VIDEO)));
        assertEquals(VIDEO, tapFloatingButton(service).getStringExtra("open_url"));
    }

    @Test
    public void openedLinkLoadsAndAnMp4NavigationOpensTheVideoScreen() {
        FloatingFaceBubbleService service = startClipboardWatch();
        copy(LINK);
        MainActivity activity = launch(tapFloatingButton(service));
        WebView webView = webView(activity);

        assertEquals(LINK, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Popup", StaticVariables.downloadFrom);
        // A navigation without .mp4 returns false, leaving the WebView to load it, and starts no
        // activity.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, LINK + "&page=2"));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, VIDEO));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDownload.class.getName(), video.getComponent().getClassName());
        assertEquals(VIDEO, video.getStringExtra("vid_data"));
        assertEquals("", video.getStringExtra("vid_id"));
    }

    private Intent videoIntent() {
        return new Intent(app, VideoDownload.class).putExtra("vid_data", VIDEO).putExtra("vid_id", "");
    }

    @Test
    public void videoScreenShowsButtonsOnlyOnceTheAdHasLoadedOrFailed() {
        VideoDownload activity = Robolectric.buildActivity(VideoDownload.class, videoIntent()).create().get();
        // After create() only, the looper has not run, so the llDownload row is still GONE while
        // the ad is pending; idling lets the queued result run.
        assertEquals(View.GONE, activity.findViewById(R.id.llDownload).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDownload).getVisibility());

        // With no network the ad fails to load; the wait ends all the same.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(VideoDownload.class, videoIntent()).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDownload).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadStartsTheServiceAndStreamOpensTheVideo() {
        // downloadFrom is global and set here directly, since this test builds VideoDownload
        // without going through MainActivity.
        StaticVariables.downloadFrom = "Notification";
        VideoDownload activity = Robolectric.buildActivity(VideoDownload.class, videoIntent()).setup().get();
        activity.findViewById(R.id.btnDownload).performClick();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(VIDEO, download.getStringExtra("url"));
        assertTrue(download.getStringExtra("filename").endsWith(".mp4"));
        // The log line under the Answers tag is expected to map the .mp4 extension to the download
        // source.
        assertEquals("download {.mp4=Notification}", ShadowLog.getLogsForTag("Answers").get(0).msg);
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(VideoDownload.class, videoIntent()).setup().get();
        activity.findViewById(R.id.btnStream).performClick();
        // The stream intent carries the remote URL itself, not a local file, typed as video/mp4.
        Intent stream = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(VIDEO), stream.getData());
        assertEquals("video/mp4", stream.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupButtonsOpenTheFacebookPageOrItsWebPageAndTheTwitterProfile() {
        launch(null);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();

        popup.findViewById(R.id.imgbtnFacebook).performClick();
        // Without activity checks any start succeeds, so the Facebook button's first choice, an
        // fb: URI, is what gets started.
        assertEquals("fb", shadowOf(app).getNextStartedActivity().getData().getScheme());
        popup.findViewById(R.id.imgbtnGoogle).performClick();
        assertEquals("twitter.com", shadowOf(app).getNextStartedActivity().getData().getHost());

        // Only a browser is installed now: the fb:// page fails and the web page opens.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checking on, Robolectric throws ActivityNotFoundException for an intent no
        // registered activity resolves; the https filter above lets only the web-page intent
        // resolve.
        shadowOf(app).checkActivities(true);
        popup.findViewById(R.id.imgbtnFacebook).performClick();
        assertEquals("https", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }
}
