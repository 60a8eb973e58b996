/*
 * Runs the downloads started by DownloadHelper in a foreground service. onStartCommand reads the
 * url and filename extras, shows an indeterminate progress notification and starts an asynchronous
 * AndroidNetworking download into StaticVariables.downloadPath. The listener replaces the progress
 * notification with a result notification and asks the media scanner to index successful files. It
 * then decrements running and stops the service once no downloads remain. AndroidNetworking is
 * initialised in onCreate, which runs before any onStartCommand.
 */
package com.zenvenex.facebook.DownloadMaster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.zenvenex.facebook.FileViewPager;
import com.zenvenex.facebook.R;
import com.zenvenex.facebook.StaticVariables;

import java.io.File;

public class DownloadService extends Service {
    /**
     * Each start overwrites this field; refreshGallery is handed the name of the download that ended.
     */
    String filename;
    /**
     * Downloads started and not yet ended. The service stops and leaves the foreground when the
     * last one ends.
     */
    private int running;


    /**
     * All downloads share both IDs, so a new download's progress notification replaces the
     * previous one, and each result overwrites the last result notification.
     */
    private static final int DOWNLOAD_ID = 355;
    private static final int DOWNLOAD_COMPLETE_ID = 356;

    public DownloadService() {
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AndroidNetworking.initialize(getApplicationContext());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        // These extras are the ones put in by DownloadHelper.downloadFromUrl.
        String url = intent.getStringExtra("url");
        filename = intent.getStringExtra("filename");
        // The final copy keeps this download's name for the listener, because a later start can
        // overwrite the field before this download ends.
        final String name = filename;
        running++;
        Intent i = new Intent(getApplicationContext(), FileViewPager.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext());
        // The later setDefaults(0) overrides DEFAULT_ALL, so the progress notification makes no
        // sound or vibration. setProgress(0, 0, true) shows an indeterminate bar because no byte
        // progress is reported.
        b.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())

                .setSmallIcon(R.drawable.video_icon)
                .setContentTitle(filename).setContentText(filename)
                .setDefaults(0)
                .setContentIntent(contentIntent)
                .setColor(getResources().getColor(R.color.colorPrimary))

                .setProgress(0, 0, true);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(DOWNLOAD_ID, b.build());

        // The listener reports only completion or error, so the bar stays indeterminate until one
        // of them arrives.
        AndroidNetworking.download(url, StaticVariables.downloadPath, filename)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .startDownload(new DownloadListener()
                {
                    @Override
                    public void onDownloadComplete()
                    {
                        // The shared builder is reused: defaults switch to sound only, the bar is
                        // removed, and the result is posted under the completion ID after the
                        // progress notification is cancelled.
                        b.setDefaults(Notification.DEFAULT_SOUND).setContentText("Download complete").setProgress(0, 0, false);
                        notificationManager.cancel(DOWNLOAD_ID);
                        notificationManager.notify(DOWNLOAD_COMPLETE_ID, b.build());
                        // Only successful downloads are passed to the media scanner.
                        refreshGallery(name);
                        // The service stops only when this was the last running download, so other
                        // downloads keep it alive.
                        if (--running == 0) {
                            stopSelf();
                            stopForeground(true);
                        }

                    }
                    @Override
                    public void onError(ANError error)
                    {
                        b.setDefaults(Notification.DEFAULT_SOUND).setContentText("Download Error").setProgress(0, 0, false);
                        notificationManager.cancel(DOWNLOAD_ID);
                        notificationManager.notify(DOWNLOAD_COMPLETE_ID, b.build());
                        if (--running == 0) {
                            stopSelf();
                            stopForeground(true);
                        }
                    }
                });


        // Promotes the service to the foreground with the progress notification, so it keeps
        // running while downloads proceed.
        startForeground(DOWNLOAD_ID,b.getNotification());
        // If the process is killed, the system restarts the service with this same intent, which
        // starts the download again.
        return START_REDELIVER_INTENT;
    }

    private void refreshGallery(String filename) {
        // From KitKat on, one file is scanned by its URI. Older versions broadcast
        // ACTION_MEDIA_MOUNTED with the file's URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(StaticVariables.downloadPath, filename));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + StaticVariables.downloadPath+"/"+filename)));
        }
    }
}
