/*
 * Runs downloads against an in-process HTTP server on a free local port: /v/first.mp4 and
 * /v/second.mp4 serve fixed bytes, other /v/ paths answer 404, and /v/held/ paths block until the
 * held latch is released. Each download is started through DownloadHelper and DownloadService
 * under Robolectric, and helpers poll the main looper until the result notification appears, since
 * the fetch runs on its own thread and reports back through the main looper. setUp deletes earlier
 * output files so byte and page checks see only this run's downloads.
 */
package com.zenvenex.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvenex.facebook.DownloadMaster.DownloadHelper;
import com.zenvenex.facebook.DownloadMaster.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** A download from a local HTTP server to the downloads screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final byte[] FIRST = "first video bytes".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SECOND = "second, longer video bytes".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private NotificationManager notificationManager;
    private HttpServer server;
    private String base;
    /** Holds the answers under /v/held/ until released. */
    private final CountDownLatch held = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String name : new String[] {"first.mp4", "second.mp4"}) {
            new File(StaticVariables.downloadPath, name).delete();
        }
        // Port 0 lets the system pick a free port; base is built from the chosen one after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/", exchange -> {
            // Any path not in the map gives a null body; the server then answers 404 with length
            // -1, which means no body.
            byte[] body = Map.of("/v/first.mp4", FIRST, "/v/second.mp4", SECOND).get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            exchange.getResponseBody().write(body == null ? new byte[0] : body);
            exchange.close();
        });
        // For its paths the longer context /v/held/ wins over /v/, as HttpServer picks the longest
        // matching prefix.
        server.createContext("/v/held/", exchange -> {
            try {
                // Blocks this server thread until a test or tearDown counts the latch down, then
                // answers 404.
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // A thread pool keeps a held request from blocking the other requests to the server.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Releases any handler still waiting on the latch before the server stops, so its thread
        // does not stay blocked.
        held.countDown();
        server.stop(0);
    }

    /** Starts a download as the Download button does and runs the service until its result shows. */
    private Notification download(String url, String name) throws InterruptedException {
        // Old notifications are cleared so that a result left by an earlier download is not
        // returned by awaitResult.
        notificationManager.cancelAll();
        DownloadHelper.downloadFromUrl(app, url, name, "Popup");
        // The intent DownloadHelper started is used to build the service and deliver it with start
        // id 1.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return awaitResult();
    }

    /** Runs the main looper until a download's result notification shows, and returns it. */
    private Notification awaitResult() throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds; the result is posted from the download thread,
        // so the looper must be idled again and again for it to run. On timeout the method returns
        // null.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(notificationManager).getNotification(356) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(notificationManager).getNotification(356);
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private Intent lastMediaScan() {
        Intent scan = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // Keeps the last matching broadcast, so the most recent media scan is returned, or
            // null if none was sent.
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                scan = broadcast;
            }
        }
        return scan;
    }

    @Test
    public void startingADownloadNamesTheFileLogsTheEventAndStartsTheService() {
        DownloadHelper.downloadFromUrl(app, base + "/v/first.mp4", "", "Notification");

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "/v/first.mp4", started.getStringExtra("url"));
        assertTrue(started.getStringExtra("filename"),
                started.getStringExtra("filename").matches("VID-[0-9_-]+-Video Link Downloader\\.mp4"));
        assertEquals("download {.mp4=Notification}", ShadowLog.getLogsForTag("Answers").get(0).msg);
    }

    @Test
    public void aUrlWithoutADotStartsNothing() {
        // "localhost" has no dot, which the test expects DownloadHelper to reject with a toast.
        DownloadHelper.downloadFromUrl(app, "localhost", "clip", "Popup");

        assertEquals("Not valid URL", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void downloadSavesTheServedBytesAndScansTheFile() throws Exception {
        Notification result = download(base + "/v/first.mp4", "first");

        File file = new File(StaticVariables.downloadPath, "first.mp4");
        assertArrayEquals(FIRST, Files.readAllBytes(file.toPath()));
        assertEquals("Download complete", text(result));
        assertEquals(Uri.fromFile(file), lastMediaScan().getData());
        assertEquals(FileViewPager.class.getName(),
                shadowOf(result.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMissingFileEndsInDownloadErrorWithoutAScan() throws Exception {
        Notification result = download(base + "/v/missing.mp4", "missing");

        assertEquals("Download Error", text(result));
        assertNull(lastMediaScan());
    }

    @Test
    public void theServiceStaysInTheForegroundUntilTheLastDownloadEnds() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadHelper.downloadFromUrl(app, base + "/v/first.mp4", "first", "Popup");
        // Two starts with ids 1 and 2 go to one service instance; the second path is held, so the
        // first finishes while the second is still open.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        DownloadHelper.downloadFromUrl(app, base + "/v/held/second.mp4", "second", "Popup");
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);

        assertEquals("Download complete", text(awaitResult()));
        // After the first result the service must neither stop itself nor leave the foreground,
        // since one download is still running.
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertFalse(shadowOf(service).isForegroundStopped());

        // Cancelling clears the first result so awaitResult waits for the second; releasing the
        // latch makes the held request answer 404.
        notificationManager.cancelAll();
        held.countDown();
        assertEquals("Download Error", text(awaitResult()));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void downloadsScreenShowsAPagePerFileAndPlaysTheTappedOne() throws Exception {
        download(base + "/v/first.mp4", "first");
        Notification result = download(base + "/v/second.mp4", "second");
        assertArrayEquals(SECOND, Files.readAllBytes(new File(StaticVariables.downloadPath, "second.mp4").toPath()));

        FileViewPager activity = Robolectric.buildActivity(FileViewPager.class,
                shadowOf(result.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        Set<String> names = new HashSet<>();
        // With two files both pages fit within the pager's default offscreen limit, so both are
        // children; a set is used because listFiles gives no fixed order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(((TextView) pager.getChildAt(i)).getText().toString());
        }
        assertEquals(Set.of("first.mp4", "second.mp4"), names);

        TextView page = (TextView) pager.getChildAt(0);
        page.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(StaticVariables.downloadPath, page.getText().toString())), play.getData());
        assertEquals("video/mp4", play.getType());
    }
}
