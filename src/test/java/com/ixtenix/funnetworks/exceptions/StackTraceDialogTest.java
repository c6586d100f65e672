/*
 * Follows a crash on another thread through TopExceptionHandler to the StackTraceDialog shown at
 * the next game start, the mail intent its Send button starts, and deletion of the report file
 * once the mail activity returns. Before each test, reflection resets the handler's static report
 * path and saved system handler; after it, the process default handler is put back.
 */
package com.ixtenix.funnetworks.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.util.TopExceptionHandler;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StackTraceDialogTest {
    /**
     * The rule supplies start(), which returns the running Main activity, and the tap and idle
     * helpers used below.
     */
    @Rule
    public final GameHost game = new GameHost();

    /**
     * Taken when the test object is built, before the app installs its own handler, so
     * restoreHandler can put it back.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Throwable> handedOn = new ArrayList<>();

    /**
     * The handler keeps the system's handler and the report path once per process; each test here
     * has a process of its own (its own files directory), with a system handler that records.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        setStatic("stackTraceFilePath", null);
        // The recording lambda becomes the handler the app hands crashes on to, so the crash is
        // kept in handedOn instead of reaching the real default handler.
        setStatic("defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> handedOn.add(e));
    }

    @After
    public void restoreHandler() {
        // The default handler is process-wide; leaving the app's in place would carry into later
        // tests.
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    private static void setStatic(String name, Object value) throws ReflectiveOperationException {
        // The fields are private statics, so set(null, ...) is used; a renamed field fails setup
        // with NoSuchFieldException.
        Field field = TopExceptionHandler.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A crash is offered on the next start; Send mails it, and the log goes once the mail returns. */
    @Test
    public void crashIsOfferedOnTheNextStartAndDeletedOnceSent() throws Exception {
        // The application installs its handler as the process default at startup.
        assertSame(TalkingFriendsApplication.getTopExceptionHandler(), Thread.getDefaultUncaughtExceptionHandler());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // Joining ensures the handler has run before handedOn is read.
        crashing.join();
        assertEquals("boom", handedOn.get(0).getMessage());

        Main main = game.start();
        StackTraceDialog dialog = null;
        // The last StackTraceDialog found is kept; if none was shown, the next call fails with a
        // NullPointerException.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof StackTraceDialog) {
                dialog = (StackTraceDialog) shown;
            }
        }
        ArrayList<View> report = new ArrayList<>();
        // The report shows the exception's class and message in exactly one view.
        dialog.getWindow().getDecorView().findViewsWithText(report, "IllegalStateException: boom", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, report.size());

        GameHost.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Send starts a chooser for a result; the mail intent sits inside it as EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Error report: " + TalkingFriendsApplication.getAppName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        // The dialog stays open while the mail activity is out.
        assertTrue(dialog.isShowing());

        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // Lets work queued by the result run before the checks.
        GameHost.idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(new File(TopExceptionHandler.getStackTraceFilePath()).exists());
    }
}
