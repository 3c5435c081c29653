/*
 * A driver that prints rather than asserts. It starts the rotator server, sets up MainActivity and
 * waits for the mod list. It then runs each step and prints the shown text, ad log lines and
 * progress dialog. After each step it answers any new permission request, and a started activity
 * with a data URI is printed, then pause and resume stand for the return to the app.
 */
package com.tl.mods.mcpe.yanderemod;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import rotator.RotatorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, with the rotator stand-in up, and prints what the screen
 * shows. -Dsteps="Skip,Install,..." taps the shown view with each text in turn; "Back" presses
 * back, "Wait" lets the copy and 180 ticks pass. A permission request is answered with a grant.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        HttpServer rotator = RotatorServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // Up to 30 polls of 100 ms, about 3 s; the HTTP reply arrives on another thread, and its
        // callback runs only when the main looper is idled. If it never comes, the run goes on
        // with empty grids.
        for (int i = 0; i < 30 && activity.recyclerViewMore.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity, "start");
        ShadowActivity.PermissionsRequest answered = null;
        String steps = System.getProperty("steps", "");
        // An empty property means no steps; split would give one empty step.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            if (step.equals("Back")) {
                activity.onBackPressed();
            } else if (step.equals("Wait")) {
                // Real time lets work on other threads, such as the copy, finish; then 190 s of
                // looper time covers the ticks.
                Thread.sleep(13000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(190));
                System.out.println("download/: " + Arrays.toString(new File(Environment.getExternalStorageDirectory(), "download").list()));
            } else {
                // A text that matches no shown TextView makes find return null and this line
                // throw, ending the run.
                find(activity.getWindow().getDecorView(), step).performClick();
            }
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Compared by identity, so a request seen on an earlier step is not answered twice;
            // the grant is made on the shadow, and the results array passed on is empty.
            if (request != null && request != answered) {
                answered = request;
                shadow.grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
            }
            Intent started = shadow.getNextStartedActivity();
            // Only starts with a data URI, such as a store link, count as leaving the app.
            if (started != null && started.getData() != null) {
                System.out.println("opens " + started.getData());
                controller.pause().resume();
            }
            print(activity, step);
        }
        rotator.stop(0);
    }

    private static View find(View view, String text) {
        // Depth-first in child order, so the first shown match wins.
        if (view instanceof TextView && shown(view) && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shown(View view) {
        // isShown checks that the view and its parents are visible; the rect check drops views
        // with no on-screen area.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static void print(MainActivity activity, String step) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stands in for the drawn frames that would finish the pager's smooth scroll.
        activity.viewPager.scrollTo(activity.viewPager.getCurrentItem() * activity.viewPager.getWidth(), 0);
        System.out.println("== after " + step + (activity.isFinishing() ? " (app closed)" : ""));
        print(activity.getWindow().getDecorView());
        // Cleared after printing, so each step lists only its own ad log lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartApp")) {
            System.out.println("ad: " + item.msg);
        }
        ShadowLog.clear();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((ProgressDialog) dialog).getMessage());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && shown(view)) {
            String text = ((TextView) view).getText().toString();
            // Button extends TextView, so it passes the check above and gets brackets to mark it
            // as tappable.
            System.out.println(view instanceof Button ? "[" + text + "]" : text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
