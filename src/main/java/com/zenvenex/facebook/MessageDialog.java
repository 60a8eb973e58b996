/*
 * Shows a dialog whose title, message, action button text and link all come from a
 * MessageDialogContainer. The action button opens updateURL when it is not empty and leaves the
 * dialog open. When an update is required the Cancel button is hidden, and cancelling the dialog
 * in any way finishes the calling activity.
 */
package com.zenvenex.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialog {

    /**
     * The context must be an Activity, since the cancel listener casts it to one.
     */
    public static void showDialog(final Context context, final MessageDialogContainer dialogContainer) {

        final Dialog dialog = new Dialog(context);
        // Runs on back press or outside touch; the Cancel button's dismiss does not trigger it, so
        // that path keeps the activity open.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ((Activity) context).finish();
            }
        });

        // Outside touches cancel, and so finish the activity, only when an update is required.
        dialog.setCanceledOnTouchOutside(dialogContainer.isRequireUpdate());
        dialog.setTitle(dialogContainer.getUpdateMessageTitle());
        dialog.setContentView(R.layout.message_dialog);

        TextView tv = (TextView) dialog.findViewById(R.id.tvMessage);
        tv.setText(dialogContainer.getUpdateMessage());
        Button btnAction = (Button) dialog.findViewById(R.id.btnDialogAction);
        btnAction.setText(dialogContainer.getUpdateButtonText());
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateURL must be non-null here, because isEmpty is called on it directly.
                if (!dialogContainer.getUpdateURL().isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialogContainer.getUpdateURL()));
                    context.startActivity(browserIntent);
                }
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        if (dialogContainer.isRequireUpdate()) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btnCancel.setVisibility(View.INVISIBLE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
