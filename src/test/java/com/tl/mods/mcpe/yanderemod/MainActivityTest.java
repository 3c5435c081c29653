/*
 * Robolectric tests of MainActivity's screens, run against the local rotator server and the ad
 * stub, whose calls appear in ShadowLog under the StartApp tag. Each test gets a freshly set-up
 * activity from the field initialisers. idle advances the main looper's clock so posted and
 * delayed work runs. adsShown counts the stub's show lines to tell how many interstitials
 * appeared.
 */
package com.tl.mods.mcpe.yanderemod;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import rotator.RotatorServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One server for the whole class: it binds a fixed port, so a second start while it runs would
     * fail.
     */
    private static HttpServer rotator;

    @BeforeClass
    public static void startRotator() throws Exception {
        rotator = RotatorServer.start();
    }

    @AfterClass
    public static void stopRotator() {
        rotator.stop(0);
    }

    /**
     * JUnit builds a new instance per test method, so every test starts from its own created and
     * resumed activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int adsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartApp")) {
            // Only show lines count; the init and onBackPressed lines share the tag.
            if (item.msg.equals("interstitial shows")) shown++;
        }
        return shown;
    }

    private String startedUri() {
        // Consumes the started Intent, so each call sees the next start; with none queued it
        // throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void introPagerTogglesInstallAndSkipJumpsToLastPage() {
        idle(100);
        assertEquals(7, activity.viewPager.getAdapter().getCount());
        MainActivity.PageAdapter pages = (MainActivity.PageAdapter) activity.viewPager.getAdapter();
        TextView first = (TextView) pages.getItem(0).getView();
        assertEquals(activity.getString(R.string.text_1), first.getText().toString());
        // TextView adds TOP when only a horizontal gravity is set, so START reads back as
        // START|TOP.
        assertEquals(Gravity.START | Gravity.TOP, first.getGravity());
        assertEquals(Gravity.CENTER, ((TextView) pages.getItem(1).getView()).getGravity());
        assertEquals(View.GONE, activity.buttonInstall.getVisibility());

        // There are seven pages, so skip lands on index 6, where install takes the place of skip
        // and the indicator.
        activity.findViewById(R.id.button_skip).performClick();
        assertEquals(6, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.buttonInstall.getVisibility());
        assertEquals(View.GONE, activity.buttonSkip.getVisibility());
        assertEquals(View.GONE, activity.pageIndicator.getVisibility());

        activity.viewPager.setCurrentItem(2);
        assertEquals(View.GONE, activity.buttonInstall.getVisibility());
        assertEquals(View.VISIBLE, activity.buttonSkip.getVisibility());
        assertEquals(View.VISIBLE, activity.pageIndicator.getVisibility());
    }

    @Test
    public void rateOpensStoreAndResumeShowsModScreenWhileLaterShowsItAtOnce() {
        activity.buttonInstall.performClick();
        assertEquals(View.GONE, activity.layoutPager.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutRate.getVisibility());

        activity.button_rate(null);
        assertEquals("market://details?id=com.tl.mods.mcpe.yanderemod", startedUri());
        // The mod screen waits for the return from the store: it is shown only after pause and
        // resume.
        assertEquals(View.GONE, activity.layoutMod.getVisibility());
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.layoutMod.getVisibility());
        assertEquals(View.GONE, activity.layoutRate.getVisibility());

        // A second activity is used because the first has already left the rate screen.
        MainActivity other = Robolectric.setupActivity(MainActivity.class);
        other.button_install(null);
        other.button_later(null);
        assertEquals(View.VISIBLE, other.layoutMod.getVisibility());
        assertEquals(View.GONE, other.layoutRate.getVisibility());
    }

    @Test
    public void interstitialShowsOnlyOnceLoaded() {
        AdsUtilities ads = AdsUtilities.getInstance(activity);
        // idle(0) runs the stub's posted load callback; of the two shows that follow, only one
        // logs, so each load allows one show.
        idle(0);
        ads.showInterstitial();
        ads.showInterstitial();
        assertEquals(1, adsShown());

        idle(0);
        // The delayed show fires at exactly 1000 ms: nothing at 999, one more at 1000.
        ads.showInterstitialDelay();
        idle(999);
        assertEquals(1, adsShown());
        idle(1);
        assertEquals(2, adsShown());
    }

    @Test
    public void backPassesThroughAdSdk() {
        activity.onBackPressed();
        // Index 1 because one StartApp line is already logged during setup.
        assertEquals("onBackPressed", ShadowLog.getLogsForTag("StartApp").get(1).msg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unbindClearsViewsAndSecondUnbindThrows() {
        // A new binding rebinds the views onto the same activity; its unbind nulls the fields and
        // may be called only once.
        MainActivity_ViewBinding binding = new MainActivity_ViewBinding(activity);
        binding.unbind();
        assertEquals(null, activity.textProgress);
        try {
            binding.unbind();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void rotatorListFillsBothGridsAndTapOpensStore() throws Exception {
        // Up to 50 polls of 100 ms, about 5 s, with real sleeps: the HTTP reply comes on another
        // thread, and its callback runs only when the looper is idled.
        for (int i = 0; i < 50 && activity.recyclerViewMore.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertEquals(3, activity.recyclerViewMore.getAdapter().getItemCount());
        assertEquals(3, activity.recyclerViewChose.getAdapter().getItemCount());

        activity.button_later(null);
        activity.button_install_current(null);
        idle(100);
        // Child 1 is the second laid-out row, which exists once the idle above has let the grid
        // lay out.
        TextView item = (TextView) activity.recyclerViewChose.getChildAt(1);
        assertEquals("Castle Map", item.getText().toString());
        item.performClick();
        assertEquals("market://details?id=com.example.mods.castle", startedUri());
        int shown = adsShown();
        // Returning from the store shows exactly one more interstitial.
        controller.pause().resume();
        assertEquals(shown + 1, adsShown());
    }

    @Test
    public void laterAsksStoragePermissionsThenCopiesModAndShowsSuccess() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.button_install_current(null);
        activity.later(null);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadow.getLastRequestedPermission().requestedPermissions);
        // Results of -1, PERMISSION_DENIED, leave the choose screen up and start no copy.
        activity.onRequestPermissionsResult(155, storage, new int[]{-1, -1});
        assertEquals(View.VISIBLE, activity.layoutChose.getVisibility());
        assertEquals(View.GONE, activity.layoutProgress.getVisibility());

        shadow.grantPermissions(storage);
        // With 0, PERMISSION_GRANTED, and the grant recorded on the shadow, the screen switches to
        // progress and the copy runs.
        activity.onRequestPermissionsResult(155, storage, new int[]{0, 0});
        assertEquals(View.GONE, activity.layoutChose.getVisibility());
        assertEquals(View.GONE, activity.buttonInstallCurrent.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutProgress.getVisibility());

        assertEquals("Completed", copyMessage());
        File copied = new File(Environment.getExternalStorageDirectory(), "download/3_Pony MOD.txt");
        // The asset must arrive byte for byte in the download folder on external storage.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/3_Pony MOD.txt").toPath()),
                Files.readAllBytes(copied.toPath()));

        // The looper's clock also runs for frames, so 180 ticks take a little over 180 s of it.
        idle(TimeUnit.SECONDS.toMillis(190));
        assertEquals("100%", activity.textProgress.getText().toString());
        assertEquals(View.VISIBLE, activity.layoutSuccess.getVisibility());
        activity.button_next_current(null);
        assertEquals(View.VISIBLE, activity.layoutMore.getVisibility());
        assertEquals(View.GONE, activity.layoutMod.getVisibility());
    }

    private static String copyMessage() throws InterruptedException {
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Up to 200 polls of 100 ms, about 20 s; if the dialog is still showing then, its current
        // message is returned.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void copyThatCannotWriteShowsErrorDownload() throws Exception {
        // A plain file named download stands where the folder must go, so the copy cannot write
        // there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download").createNewFile());
        // Granted before later is tapped, rather than in answer to a request as in the previous
        // test.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.button_install_current(null);
        activity.later(null);
        assertEquals("Error download", copyMessage());
    }

    @Test
    public void alarmFiresReminderNotificationThatOpensApp() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Compared with now to allow for setup time, within one minute of six hours.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(Math.abs(ahead - TimeUnit.HOURS.toMillis(6)) < 60000);

        // Fires the alarm's PendingIntent directly; idle(0) lets the broadcast reach MyReceiver.
        alarm.operation.send();
        idle(0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.reminder_text), shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
