/*
 * Names a download and hands it to DownloadService. An empty file name is replaced by a
 * timestamped one, ".mp4" is appended, an analytics event is logged, and then the service is
 * started with the name and URL as intent extras. A URL with no dot is rejected with a toast, and
 * nothing starts.
 */
package com.zenvenex.facebook.DownloadMaster;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zenvenex.facebook.R;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadHelper {
    public static void downloadFromUrl(Context context, String url,String fileName, String downloadType) {
        if ("".equals(fileName)) {
            // The pattern gives year, month and day, then hour, minute and second, joined by
            // underscores and a dash, so generated names sort by time and contain no colons or
            // slashes.
            String timeStamp = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss").format(new Date());
            fileName = "VID-" + timeStamp + "-" + context.getResources().getString(R.string.app_name);
        }
        if (url.contains(".")) {


            //download actual file



            String extension = ".mp4";
            // Every accepted URL is saved with .mp4, whatever the URL points to.
            fileName += extension;

            fabricEvent(context, extension,downloadType);
            Intent i = new Intent(context.getApplicationContext(), DownloadService.class);
            i.putExtra("filename", fileName);
            i.putExtra("url", url);
            context.startService(i);
        } else {
            Toast.makeText(context.getApplicationContext(), "Not valid URL", Toast.LENGTH_SHORT).show();
        }

    }


    private static void fabricEvent(Context context,String extension,String downloadType){
        // Track key actions and events
        Answers answers;
        // If getting the instance throws, Fabric is initialised with Answers and Crashlytics and
        // the lookup is repeated.
        try {
            answers = Answers.getInstance();
        } catch (
                Exception e) {
            Fabric.with(context, new Answers(), new Crashlytics());
            answers = Answers.getInstance();
        }
        // The extension is the attribute key and the download type is its value.
        answers.logCustom(new CustomEvent("download")
                .putCustomAttribute(extension,downloadType));
    }
}
