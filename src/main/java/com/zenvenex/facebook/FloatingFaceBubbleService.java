/*
 * Watches the clipboard for the service's whole life and, when copied text starts with the
 * check_facebook_url string and no button is showing, adds a bouncing download button as an
 * overlay window and posts a notification. Both the button and the notification open MainActivity
 * with the clip's text and a DownloadFrom tag naming which one was used. The view field doubles as
 * the "button is showing" flag, cleared by hideButton whether a tap, the delayed autoHide or
 * onDestroy calls it. onCreate must run first, because it sets clipboard, which the listener, the
 * tap handler and getAppIntent all read.
 */
package com.zenvenex.facebook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

public class FloatingFaceBubbleService extends Service {
    private WindowManager windowManager;
    private View view;
    NotificationManager mNotificationManager;
    ClipboardManager clipboard;

    private static final int NOTIFICATION_ID = 204;
    /**
     * Delay in milliseconds before autoHide runs: 10000 ms, so the button is removed ten seconds
     * after the clip change that showed it.
     */
    private final int interval = 10000;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the service, the main
     * thread, and autoHide changes the window there.
     */
    private Handler handler = new Handler();
    /**
     * Kept in a field so onDestroy can remove the same listener instance that was added.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    @Override
    public void onCreate() {
        super.onCreate();
        watchClipboard();
    }

    @Override
    public void onDestroy() {
        // The listener goes first, so no new button or hide can be queued after the pending hide
        // is cancelled and the button removed.
        clipboard.removePrimaryClipChangedListener(clipChangedListener);
        handler.removeCallbacks(autoHide);
        hideButton();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Shows the download button when a Facebook link is copied
    private void watchClipboard() {
        // The listener runs on every clipboard change until onDestroy removes it.
        clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.addPrimaryClipChangedListener(clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                CharSequence text = clipboard.getText();
                // This is a prefix match, so text with the link after other words does not count;
                // the view check ignores copies while a button is already on screen, so no second
                // overlay or notification is added.
                if (text != null && text.toString().startsWith(getString(R.string.check_facebook_url))
                        && view == null) {
                    showButton();
                    showNotification(getApplicationContext(), NOTIFICATION_ID, "Click to Download Video", "Fastest way to download video from FB");
                    // A hide still pending from an earlier button would cut this one short.
                    handler.removeCallbacks(autoHide);
                    handler.postDelayed(autoHide, interval);
                }
            }
        });
    }

    public void showButton() {
        super.onCreate();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are dropped and the window
        // params below set the size instead.
        view = inflater.inflate(R.layout.download_button, null);
        ImageView floatingFaceBubble = (ImageView) view.findViewById(R.id.ibtnDownload);

        Animation myAnim = AnimationUtils.loadAnimation(FloatingFaceBubbleService.this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        floatingFaceBubble.startAnimation(myAnim);
        floatingFaceBubble.setImageResource(R.mipmap.icon_download);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // TYPE_PHONE draws over other apps and needs the overlay permission; FLAG_NOT_FOCUSABLE
        // leaves key input with the app underneath.
        WindowManager.LayoutParams myParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With BOTTOM | RIGHT gravity, x and y count inward from those edges: 50 px from the right
        // and 100 px up from the bottom.
        myParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        myParams.x = 50;
        myParams.y = 100;
        windowManager.addView(view, myParams);
        floatingFaceBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAppIntent reads the first item of the primary clip, so a tap with an empty
                // clipboard only shows a toast.
                if (clipboard.hasPrimaryClip()) {
                    hideButton();
                    // cancel notification
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    // The button is already gone, so a pending autoHide later finds windowManager
                    // null and does nothing.
                    startActivity(getAppIntent(DownloadFrom.Popup));
                } else {
                    Toast.makeText(getApplicationContext(), "Nothing to Paste", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hideButton();
        }
    };

    private void hideButton() {
        // A null windowManager marks "already hidden", so a second call from a tap, autoHide or
        // onDestroy removes the view only once.
        if (windowManager != null) {
            windowManager.removeView(view);
            windowManager = null;
            view = null;
        }
    }

    private void showNotification(Context context, long id, String title, String message) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the newest clip text each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, getAppIntent(DownloadFrom.Notification), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // setDefaults is called twice; the later LIGHTS | SOUND value replaces DEFAULT_ALL, so
        // vibration is not among the defaults.
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon))
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setContentIntent(contentIntent)
                .setColor(getResources().getColor(R.color.colorPrimary));

        // Set only here; the button tap cancels through it, which holds because the listener calls
        // this right after showButton.
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The long id is cast to int; 204 fits, so notify and the tap's cancel use the same id.
        mNotificationManager.notify((int) id, builder.build());
    }

    private Intent getAppIntent(DownloadFrom downloadFrom) {
        // Only the first clip item is read, as text, as the clipboard listener reads it.
        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Needed because the activity is started from a Service, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // coerceToText turns a non-text item, such as a URI, into text, so the extra is a string
        // either way.
        intent.putExtra(getString(R.string.open_url), item.coerceToText(this).toString());
        intent.putExtra(getString(R.string.download_from), downloadFrom.getText());
        return intent;
    }
}
