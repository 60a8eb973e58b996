/*
 * Offers download or streaming for one video whose URL and id arrive as the "vid_data" and
 * "vid_id" extras. It first loads an interstitial ad and keeps the options hidden behind a
 * progress dialog until the ad loads or fails. Either button then shows the ad only if it has
 * loaded, and finishes the activity.
 */
package com.zenvenex.facebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.zenvenex.facebook.DownloadMaster.DownloadHelper;

public class VideoDownload extends BaseActivity {
    AdMobHelper adMobHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list);

        adMobHelper = new AdMobHelper(VideoDownload.this);
        adMobHelper.loadInterstitialAd();

        // The activity must be started with both extras; with no extras getExtras gives null and
        // the next line throws.
        Bundle bundle = getIntent().getExtras();
        final String videoData = bundle.getString("vid_data");
        final String videoId = bundle.getString("vid_id");

        final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.llDownload);
        // The options stay hidden behind the progress dialog until the ad has loaded or failed to
        // load.
        mainLayout.setVisibility(View.GONE);

        final ProgressDialog pd = ProgressDialog.show(VideoDownload.this, "", "Please wait...", true);
        pd.show();

        // The success and failure callbacks do the same work, so a failed ad load still shows the
        // options.
        adMobHelper.getmInterstitialAd().setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                pd.dismiss();
                mainLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                pd.dismiss();
                mainLayout.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start Download
                DownloadHelper.downloadFromUrl(VideoDownload.this, videoData, videoId, StaticVariables.downloadFrom);

                // Show AD
                if (adMobHelper.getmInterstitialAd() != null && adMobHelper.getmInterstitialAd().isLoaded()) {
                    adMobHelper.getmInterstitialAd().show();
                }
                // The activity finishes whether or not an ad was shown, returning the user to the
                // previous screen.
                finish();
            }
        });
        findViewById(R.id.btnStream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                streamFB(videoData);

                // Show AD
                if (adMobHelper.getmInterstitialAd() != null && adMobHelper.getmInterstitialAd().isLoaded()) {
                    adMobHelper.getmInterstitialAd().show();

                }
                finish();
            }
        });
    }

    public void streamFB(String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The video/mp4 type lets video players offer to open the URL; with no matching app
        // startActivity throws.
        intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
        startActivity(intent);
    }
}
