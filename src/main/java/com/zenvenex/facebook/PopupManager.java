/*
 * Shows a layout in a popup centred over the activity's mainRl view and, on request, wires that
 * layout's two image buttons to open external pages. getInstance returns a new manager on every
 * call, and the only state it keeps is the activity.
 */
package com.zenvenex.facebook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class PopupManager {

    AppCompatActivity context;

    public PopupManager(AppCompatActivity context) {
        this.context = context;
    }

    public static PopupManager getInstance(AppCompatActivity context) {
        return new PopupManager(context);
    }

    /**
     * Pass isContainEvents as true only for a layout holding imgbtnFacebook and imgbtnGoogle;
     * otherwise findViewById gives null and setting a listener throws.
     */
    public void showPopupWindow(int layout, boolean isContainEvents) {

        final RelativeLayout rl = (RelativeLayout) context.findViewById(R.id.mainRl);

        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        //inflate the popup layout
        final View customView = layoutInflater.inflate(layout, null);

        //create the popup window
        final PopupWindow mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.PopUpAnimation);
        // Outside touches dismiss the popup; the background drawable set below is what lets older
        // platforms deliver those touches to a PopupWindow.
        mPopupWindow.setOutsideTouchable(true);
        // Focusable lets the back key dismiss the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Posting waits until rl is attached and laid out; showing before the window token exists
        // would throw.
        rl.post(new Runnable() {
            public void run() {
                mPopupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
            }
        });

        // Runs before the posted show, since post only queues the runnable.
        if (isContainEvents) {
            setButtonEvents(customView);
        }

    }

    private void setButtonEvents(View view) {
        ImageButton imgbtnFacebook = (ImageButton) view.findViewById(R.id.imgbtnFacebook);
        imgbtnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app handles the fb: scheme, startActivity throws and the catch opens the
                // https page in a browser instead.
                try {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000/"));
                    context.startActivity(browserIntent);

                } catch (Exception e) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page-000000000000000/"));
                    context.startActivity(browserIntent);
                }
            }
        });

        // Opens its https link in a browser, with no fallback.
        final ImageButton imgbtnGoogle = (ImageButton) view.findViewById(R.id.imgbtnGoogle);
        imgbtnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
                context.startActivity(browserIntent);
            }
        });
    }
}
