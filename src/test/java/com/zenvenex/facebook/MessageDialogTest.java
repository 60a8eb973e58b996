/*
 * Shows the update dialog over a resumed MainActivity through MessageDialog.showDialog, with a
 * MessageDialogContainer holding title, message, button text, URL and the required flag, then
 * checks the dialog's views and button actions through Robolectric's latest dialog.
 */
package com.zenvenex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update dialog, shown from a running screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    /**
     * The field initializer runs for each test instance, so each test gets a fresh activity whose
     * started-activity queue and finishing state start empty.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Dialog show(String url, boolean requireUpdate) {
        MessageDialogContainer container = new MessageDialogContainer();
        container.setUpdateMessageTitle("New version");
        container.setUpdateMessage("Version 2 plays more videos.");
        container.setUpdateButtonText("Update");
        container.setUpdateURL(url);
        container.setRequireUpdate(requireUpdate);
        MessageDialog.showDialog(activity, container);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogShowsTheUpdateAndItsButtonOpensTheUrl() {
        Dialog dialog = show("https://example.com/update", false);

        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 2 plays more videos.", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        Button action = (Button) dialog.findViewById(R.id.btnDialogAction);
        assertEquals("Update", action.getText().toString());
        action.performClick();
        assertEquals(Uri.parse("https://example.com/update"), shadowOf(activity).getNextStartedActivity().getData());

        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // When the update is optional, Cancel only closes the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyUrlDoesNothingRequiredUpdateHidesCancelAndCancellingFinishes() {
        Dialog dialog = show("", true);

        dialog.findViewById(R.id.btnDialogAction).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A required update hides Cancel with INVISIBLE, so the button keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnCancel).getVisibility());
        dialog.cancel();
        // Dialog.cancel delivers its cancel handling through a message, so the looper is idled
        // before checking that the activity finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
