package com.example.adminschool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.adminschool.popup_message_dialog.PopupDialog;

import stubs.SchoolServer;

/** Starts the stand-in, lays its database anew before each test, and waits on Volley's replies. */
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        // Resetting before each test gives every test the same data, whatever ran before it.
        SchoolServer.start();
        SchoolServer.reset();
    }

    /** The shared dialog outlives the test: close it while its looper still runs, not in the next test. */
    @After
    public void closeDialog() {
        PopupDialog.getInstance(RuntimeEnvironment.getApplication()).dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition gives a non-null, non-false value. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // Waits up to 10 seconds, then the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs the replies Volley has posted before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Only false counts as not ready. Any other value, such as a String or an Intent, is
            // returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The main looper runs only when idled, so the sleep gives network threads time to
            // post their replies.
            Thread.sleep(20);
        }
        fail("timed out waiting");
        // Never reached, since fail throws; it is there only so the method compiles.
        return null;
    }

    /** Lets the replies still on their way come in (a spinner's first choice looks up its id too). */
    public static void settle() throws Exception {
        // Fixed wait of 15 rounds of 20 ms, about 300 ms, with no condition.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Sets the text directly, without key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that the activity started, created and shown. */
    public static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        // getNextStartedActivity takes the intent, so a second call sees only a later one.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        // Fails naming the screen that was actually started.
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // setup() runs create, start and resume with that intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Chooses an item of a list's context menu (R.menu.bill_detail_options) for the row at the position. */
    public static void contextItem(Activity activity, int itemId, ListView list, int position) {
        // A fresh row from the adapter serves only as the menu info's target view. The position is
        // used as the id too.
        View row = list.getAdapter().getView(position, null, list);
        // Calls the handler directly, skipping the long press and the menu itself.
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view id in the list's row at the position. */
    public static String cell(ListView list, int position, int id) {
        // Builds a fresh row, so this reads what the adapter binds, not a row on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no popup has been shown.
        return window == null ? null : window.getContentView();
    }

    /** The text of the alert dialog shown last. */
    public static String dialogText() {
        // Null when no dialog was shown or the last one has no tv_description, such as the
        // progress dialog.
        TextView text = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_description);
        return text == null ? null : text.getText().toString();
    }

    /** Answers yes to the confirmation dialog shown last. */
    public static void confirm() {
        // Handles both framework and AppCompat alert dialogs; any other dialog type throws on the
        // cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen and returns the service screen it opens. */
    public static ServiceActivity login() throws Exception {
        return login("admin", "admin");
    }

    /** Null where the login screen refuses the password. */
    public static ServiceActivity login(String user, String password) throws Exception {
        // Clearing toasts first keeps an older toast from counting as a refusal.
        ShadowToast.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        type(main, R.id.name, user);
        type(main, R.id.pwd, password);
        click(main, R.id.btnLogin);
        // Waits for either a started screen or a toast. Peeking leaves the intent for next(), and
        // null is returned only when a toast came and no screen started.
        if (waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null)
                && shadowOf(main).peekNextStartedActivity() == null) {
            return null;
        }
        return next(main, ServiceActivity.class);
    }
}
