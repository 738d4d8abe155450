/*
 * Runs the launcher once on a fresh install, accepts the consent dialog and prints the texts of
 * the welcome screen, its dialog and the screen started next. A StandInServer runs for the whole
 * method, and the Picasso provider is set up before any activity is built.
 */
package com.valsavia.voicechange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import testutil.TestUtil;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: launches the launcher on a fresh install with the stand-in server and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StandInServer server = TestUtil.startServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity welcome = Robolectric.buildActivity(BWelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        print(welcome, dialog);
        dialog.findViewById(R.id.btn_agree).performClick();
        // Polls until the welcome activity has queued a start; peek leaves the intent queued so
        // the next line can take it.
        TestUtil.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // A component whose class name ends in SplashUI is built as that class; any other
        // component is built as MainActivity. Both are built with the received intent.
        Class<? extends Activity> screen = next.getComponent().getClassName().endsWith("SplashUI")
                ? com.android.vy.SplashUI.class : MainActivity.class;
        Activity main = Robolectric.buildActivity(screen, next).setup().get();
        // Two seconds of wall-clock time pass before printing, so texts the screen sets later are
        // included.
        long shown = System.currentTimeMillis() + 2000;
        TestUtil.waitFor(() -> System.currentTimeMillis() > shown);
        print(main, null);
        server.stop();
    }

    /**
     * The dialog is printed only when one is given and it is still showing.
     */
    private static void print(Activity activity, Dialog dialog) {
        System.out.println("== screen: " + activity.getClass().getName());
        System.out.println(TestUtil.texts(activity.getWindow().getDecorView()));
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + TestUtil.texts(dialog.getWindow().getDecorView()));
        }
    }
}
