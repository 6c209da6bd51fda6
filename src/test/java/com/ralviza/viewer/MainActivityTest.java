/*
 * Robolectric tests of MainActivity. Each test launches it with the overlay permission granted,
 * then works it through the public roomCodeInput, startButton and stopButton fields or finds views
 * by their text. The shadows record the started activities and services, the latest toast and the
 * latest dialog, and the asserts read them back. OverlayService.isRunning is a static field that
 * several tests set, so tearDown clears it to keep one test from changing the next.
 */
package com.ralviza.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        OverlayService.isRunning = false;
    }

    static MainActivity launch() {
        // Granted before setup so that a permission check during startup passes; a test that needs
        // it refused turns it off after launch.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The TextViews below root whose text is the given one. */
    public static List<TextView> texts(View root, String text) {
        // Searches depth-first with the root included, so the size of the list is how often a
        // label appears in the whole tree.
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) found.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
        }
        return found;
    }

    /** Clicks the view showing the text, or the nearest ancestor that takes clicks. */
    public static void click(View root, String text) {
        // Throws if no view shows the text; the loop climbs to the parents because the click
        // listener may sit on a card around the label.
        View view = texts(root, text).get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void opensWithHeaderCardsAndTheSavedRoomCode() {
        // commit writes before it returns, so the code is stored before the activity reads it on
        // launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("viewer_prefs", Context.MODE_PRIVATE)
                .edit().putString("room_code", "ABC-A1B2C").commit();
        MainActivity activity = launch();
        View root = activity.findViewById(android.R.id.content);
        assertEquals("ABC-A1B2C", activity.roomCodeInput.getText().toString());
        // Each label must appear exactly once, so a duplicate fails just as a missing label does.
        for (String text : new String[] {"Map Viewer", "Room Code", "Start Viewer", "Stop Viewer", "Join Telegram", "Donate", "FAQ"}) {
            assertEquals(text, 1, texts(root, text).size());
        }
    }

    @Test
    public void startAsksForTheOverlayPermissionAndStartsWhenItIsGranted() {
        MainActivity activity = launch();
        // Refused after launch, so Start has to ask: the request goes to the overlay settings with
        // request code 100, and no service starts.
        ShadowSettings.setCanDrawOverlays(false);
        activity.roomCodeInput.setText("ROOM1");
        activity.startButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        assertEquals(100, request.requestCode);
        assertNull(shadowOf(activity).getNextStartedService());

        // Granted again before the result comes back, so the result handler's check passes and it
        // starts the service with the code typed earlier.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("ROOM1", shadowOf(activity).getNextStartedService().getStringExtra("ROOM_CODE"));
    }

    @Test
    public void startRejectsABlankCodeSavesATrimmedOneAndDoesNothingWhileRunning() {
        MainActivity activity = launch();
        // A code of spaces alone counts as empty.
        activity.roomCodeInput.setText("   ");
        activity.startButton.performClick();
        assertEquals("Room code cannot be empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());

        // The surrounding spaces are cut off in both the extra and the saved room_code.
        activity.roomCodeInput.setText(" ABC-A1B2C ");
        activity.startButton.performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(OverlayService.class.getName(), started.getComponent().getClassName());
        assertEquals("START_SERVICE", started.getAction());
        assertEquals("ABC-A1B2C", started.getStringExtra("ROOM_CODE"));
        assertEquals("ABC-A1B2C", activity.getSharedPreferences("viewer_prefs", Context.MODE_PRIVATE).getString("room_code", null));
        assertEquals("Viewer Started", ShadowToast.getTextOfLatestToast());

        // While the viewer is marked as running, Start starts nothing.
        OverlayService.isRunning = true;
        activity.startButton.performClick();
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void stopSendsStopServiceOnlyWhileRunning() {
        MainActivity activity = launch();
        // Stop sends nothing while the viewer is not running.
        activity.stopButton.performClick();
        assertNull(shadowOf(activity).getNextStartedService());

        OverlayService.isRunning = true;
        activity.stopButton.performClick();
        assertEquals("STOP_SERVICE", shadowOf(activity).getNextStartedService().getAction());
        assertEquals("Viewer Stopped", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelCardOpensItsLink() {
        MainActivity activity = launch();
        click(activity.findViewById(android.R.id.content), "Join Telegram");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://t.me/example_channel", opened.getDataString());
    }

    @Test
    public void donationDialogOpensAndItsButtonClosesIt() {
        MainActivity activity = launch();
        click(activity.findViewById(android.R.id.content), "Donate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertEquals(1, texts(content, "Donasi via QRIS").size());
        // Clicking the dialog's Tutup button closes it.
        click(content, "Tutup");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void faqDialogShowsItsSectionsAndCardsAndCloses() {
        MainActivity activity = launch();
        click(activity.findViewById(android.R.id.content), "FAQ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        for (String text : new String[] {"MEMULAI", "TROUBLESHOOTING", "Apa itu Nova Viewer?", "Bagaimana cara menyambungkannya?",
                "Apakah perlu root?", "Status nyangkut di Disconnected?", "Status Connected tapi minimap tidak ada icon?"}) {
            assertEquals(text, 1, texts(content, text).size());
        }
        click(content, "Tutup");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTouchOutsideTheFocusedFieldHidesTheKeyboard() {
        new Instrumentation().setInTouchMode(true);
        MainActivity activity = launch();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(activity.roomCodeInput.requestFocus());
        // Set by hand so that the activity's getCurrentFocus reports the field under Robolectric.
        shadowOf(activity).setCurrentFocus(activity.roomCodeInput);
        keyboard.showSoftInput(activity.roomCodeInput, 0);
        Rect field = new Rect();
        activity.roomCodeInput.getGlobalVisibleRect(field);

        touch(activity, field.centerX(), field.centerY());
        assertTrue(activity.roomCodeInput.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // 300 px below the field's bottom edge is outside it, so this touch lands outside the
        // focused field.
        touch(activity, field.centerX(), field.bottom + 300);
        assertFalse(activity.roomCodeInput.hasFocus());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    static void touch(Activity activity, int x, int y) {
        // Only ACTION_DOWN is sent, so the activity has to react to the down event alone.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
