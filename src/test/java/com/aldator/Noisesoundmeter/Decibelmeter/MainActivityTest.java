/*
 * Drives MainActivity through Robolectric, with MediaRecorder replaced by a shadow whose amplitude
 * each test sets. Every screen is opened through launch(), which records its controller so
 * tearDown can destroy it. Readings come from running the activity's private uiTask directly
 * through tick(), because setUp slows the real timer to once an hour. Tests then check views,
 * MeterValues, stored preferences, saved history and started intents. MeterValues and the shadow's
 * fields are static and shared by all tests, so setUp resets them every time. The expected levels
 * match 20·log10(amplitude): 100 reads as 40.0, 1000 as 60.0 and 10000 as 80.0.
 */
package com.aldator.Noisesoundmeter.Decibelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldator.Noisesoundmeter.Decibelmeter.database.MeasurementDatabase;
import com.aldator.Noisesoundmeter.Decibelmeter.model.MeasurementRecord;
import com.aldator.Noisesoundmeter.Decibelmeter.model.SpeedListenerHub;
import com.aldator.Noisesoundmeter.Decibelmeter.utils.PreferenceUtil;
import com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel.MeterValues;
import com.github.mikephil.charting.charts.LineChart;
import com.marcinmoskala.arcseekbar.ArcSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Microphone.class)
public class MainActivityTest {

    /** The microphone: each read gives the amplitude that the test set. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * The field is static, so a test can set it before the activity's recorder reads it. Every
         * MediaRecorder instance returns this same value.
         */
        static int amplitude;
        static int reads;
        /**
         * Set by start and cleared by release, so it tells whether a live recorder exists. Calling
         * stop alone leaves it true.
         */
        static boolean recording;

        @Implementation
        protected int getMaxAmplitude() {
            reads++;
            return amplitude;
        }

        @Implementation
        protected void start() {
            super.start();
            recording = true;
        }

        @Implementation
        protected void release() {
            super.release();
            recording = false;
        }
    }

    @Before
    public void setUp() {
        Microphone.amplitude = 0;
        Microphone.reads = 0;
        Microphone.recording = false;
        // These are the starting values MeterValues declares. minDb -1 means there is no minimum
        // yet, so the first reading becomes the minimum.
        MeterValues.dbCount = 0;
        MeterValues.lastDbCount = 0;
        MeterValues.minDb = -1;
        MeterValues.maxDb = 0;
        // Mounted storage lets the recorder get an output file, so launch() starts recording.
        // grantedPermissionStartsRecording overrides this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The tests run the UI timer's ticks themselves: its own thread ticks once, at the start.
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "speed_db", 3600000);
    }

    /** Closed, so that their UI timers stop and no tick or speed change of theirs reaches a later test. */
    @After
    public void tearDown() {
        // Includes every screen opened by a test, and a recreated screen is reached through its
        // controller.
        for (ActivityController<MainActivity> controller : launched) {
            // Marks each activity as finishing, then takes it through pause, stop and destroy.
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    MainActivity launch() {
        // setup() takes the activity through create, start and resume, so the recorder and the UI
        // timer are already running when the test gets the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Runs one tick of MainActivity's UI timer on the main thread. */
    static void tick(MainActivity activity, int amplitude) throws Exception {
        Microphone.amplitude = amplitude;
        // Runs on the test thread, which Robolectric treats as the main looper thread, so views
        // are updated before tick returns.
        uiTask(activity).run();
    }

    static TimerTask uiTask(MainActivity activity) throws Exception {
        // Reads the private field by name, so renaming it in MainActivity breaks these helpers.
        // Each call returns the task that is current now, and speed changes replace it.
        Field field = MainActivity.class.getDeclaredField("uiTask");
        field.setAccessible(true);
        return (TimerTask) field.get(activity);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static int image(View view) {
        // Compares icons by the resource they were created from, not by their pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void startShowsTheMeterScreen() throws Exception {
        MainActivity activity = launch();
        // With mounted storage and Robolectric's granted permissions, launching alone starts
        // recording.
        assertTrue(Microphone.recording);
        tick(activity, 1000);
        tick(activity, 10000);
        // Runs posted layout work, so the window has a size before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The qualifier fixes the window at 360x640 dp, so the picture has a stable size.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        // The picture goes into target/. FileOutputStream throws FileNotFoundException if that
        // folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(android.arch.lifecycle.Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertEquals("80.0", text(activity.findViewById(R.id.txtRundB)));
    }

    @Test
    public void readingsShowLevelExtremesAndChart() throws Exception {
        MainActivity activity = launch();
        LineChart chart = activity.findViewById(R.id.lineChart);
        ArcSeekBar arc = activity.findViewById(R.id.arcSeekbar);

        // The first reading, 60, becomes the current level, the minimum, the average and the
        // maximum.
        tick(activity, 1000);
        assertEquals("60.0", text(activity.findViewById(R.id.txtRundB)));
        assertEquals("60.0", text(activity.findViewById(R.id.txtMinRun)));
        assertEquals("60.0", text(activity.findViewById(R.id.txtAVGRun)));
        assertEquals("60.0", text(activity.findViewById(R.id.txtMaxRun)));

        // The average is (60 + 80) / 2 = 70. The chart gains one entry per tick, giving 2, and the
        // arc shows the level as the integer 80.
        tick(activity, 10000);
        assertEquals("80.0", text(activity.findViewById(R.id.txtRundB)));
        assertEquals("60.0", text(activity.findViewById(R.id.txtMinRun)));
        assertEquals("70.0", text(activity.findViewById(R.id.txtAVGRun)));
        assertEquals("80.0", text(activity.findViewById(R.id.txtMaxRun)));
        assertEquals(activity.getString(R.string.db80), text(activity.findViewById(R.id.txtRunNotifiMeter)));
        assertEquals(80, arc.getProgress());
        assertEquals(80f, MeterValues.dbCount, 0.01f);
        assertEquals(2, chart.getData().getEntryCount());
    }

    @Test
    public void rotationStopsTheOldScreensTimerAndSpeedChangesReachOnlyTheNewOne() throws Exception {
        MainActivity old = launch();
        TimerTask oldTask = uiTask(old);
        // recreate destroys the old instance. A cancelled java.util.Timer throws
        // IllegalStateException on schedule, which proves its timer was stopped.
        launched.get(0).recreate();
        assertThrows(IllegalStateException.class, () -> ((MainActivity.UiTimerTask) oldTask).timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        TimerTask newTask = uiTask(launched.get(0).get());
        // The destroyed instance has left the hub, so its task stays the same, while the new
        // instance builds a replacement task.
        SpeedListenerHub.getInstance().notifySpeedChanged(50);
        assertSame(oldTask, uiTask(old));
        assertNotSame(newTask, uiTask(launched.get(0).get()));
    }

    @Test
    public void playStopsDecaysToZeroAndResumes() throws Exception {
        MainActivity activity = launch();
        tick(activity, 10000);
        // Pausing releases the recorder and swaps the icon to play.
        activity.findViewById(R.id.imgPlay).performClick();
        assertFalse(Microphone.recording);
        assertEquals(R.drawable.ic_play, image(activity.findViewById(R.id.imgPlay)));
        // While paused, ticks lower dbCount to 0 whatever the amplitude is. The 100-tick bound
        // makes a level that never decays fail the assertion instead of looping forever.
        for (int i = 0; i < 100 && MeterValues.dbCount > 0; i++) {
            tick(activity, 10000);
        }
        assertEquals(0f, MeterValues.dbCount, 0f);
        // At zero, both the level and the maximum show "-".
        assertEquals("-", text(activity.findViewById(R.id.txtRundB)));
        assertEquals("-", text(activity.findViewById(R.id.txtMaxRun)));
        // A speed change while paused must reschedule only the timer and leave the microphone off.
        SpeedListenerHub.getInstance().notifySpeedChanged(50);
        assertFalse(Microphone.recording);

        // After resuming, a 1000 reading shows 60.0 as the minimum, so the earlier extremes were
        // cleared.
        activity.findViewById(R.id.imgPlay).performClick();
        assertTrue(Microphone.recording);
        assertEquals(R.drawable.ic_pause_sound_meter, image(activity.findViewById(R.id.imgPlay)));
        tick(activity, 1000);
        assertEquals("60.0", text(activity.findViewById(R.id.txtRundB)));
        assertEquals("60.0", text(activity.findViewById(R.id.txtMinRun)));
    }

    @Test
    public void reloadClearsTheSessionOrStartsRecording() throws Exception {
        MainActivity activity = launch();
        LineChart chart = activity.findViewById(R.id.lineChart);
        tick(activity, 1000);
        tick(activity, 10000);
        // Reloading while recording empties the chart. The next reading of 100 (40 dB) becomes
        // both the minimum and the maximum, so the old 60 and 80 are gone.
        activity.findViewById(R.id.imgReload).performClick();
        assertEquals(0, chart.getData().getEntryCount());
        tick(activity, 100);
        assertEquals("40.0", text(activity.findViewById(R.id.txtMinRun)));
        assertEquals("40.0", text(activity.findViewById(R.id.txtMaxRun)));
        assertEquals(1, chart.getData().getEntryCount());

        // Reloading while paused starts recording again and shows the pause icon.
        activity.findViewById(R.id.imgPlay).performClick();
        activity.findViewById(R.id.imgReload).performClick();
        assertTrue(Microphone.recording);
        assertEquals(R.drawable.ic_pause_sound_meter, image(activity.findViewById(R.id.imgPlay)));
    }

    @Test
    public void themeButtonSwitchesTheLookAndTheNextLaunchKeepsIt() {
        MainActivity activity = launch();
        // The default background is black. One press switches to white and to the black pause
        // icon. A second launch() reads the stored choice and opens white.
        assertEquals(Color.BLACK, background(activity));
        activity.findViewById(R.id.imgThemes).performClick();
        assertEquals(Color.WHITE, background(activity));
        assertEquals(R.drawable.ic_pause_black, image(activity.findViewById(R.id.imgPlay)));
        assertEquals(Color.WHITE, background(launch()));
    }

    static int background(MainActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.rlViewMain).getBackground()).getColor();
    }

    @Test
    public void grantedPermissionStartsRecording() {
        // Without mounted storage there is no output file, so nothing records, but RECORD_AUDIO is
        // still requested.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity activity = launch();
        assertFalse(Microphone.recording);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] all = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 1. Recording starts only when RECORD_AUDIO itself is granted. Storage was
        // mounted again just before, so a start could succeed.
        activity.onRequestPermissionsResult(1, all, new int[]{granted, granted, PackageManager.PERMISSION_DENIED});
        assertFalse(Microphone.recording);
        String[] asked = {Manifest.permission.RECORD_AUDIO};
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(Microphone.recording);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Microphone.recording);
    }

    @Test
    public void calibrationStepsWithinLimitsAndOnlySaveStoresIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A stored offset of -2 turns 60 into 58.0.
        PreferenceUtil.putInt(app, "count_db", -2);
        MainActivity activity = launch();
        tick(activity, 1000);
        assertEquals("58.0", text(activity.findViewById(R.id.txtRundB)));

        activity.findViewById(R.id.imgOpenCalib).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the sign and the size apart: -2 appears as " - " and "2".
        assertEquals(" - ", text(dialog.findViewById(R.id.txtPlus)));
        assertEquals("2", text(dialog.findViewById(R.id.txtSpeed)));
        // Seven steps up take -2 to 5, and the sign flips to " + ".
        for (int i = 0; i < 7; i++) {
            dialog.findViewById(R.id.imgPLus).performClick();
        }
        assertEquals(" + ", text(dialog.findViewById(R.id.txtPlus)));
        // Save closes the dialog and stores 5. The next 1000 reading shows 60 + 5 = 65.0.
        dialog.findViewById(R.id.txtSavedB).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, PreferenceUtil.getInt(app, "count_db", 0));
        tick(activity, 1000);
        assertEquals("65.0", text(activity.findViewById(R.id.txtRundB)));

        activity.findViewById(R.id.imgOpenCalib).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // From 5, fifty steps would reach 55, but the value stops at 40. A hundred steps down stop
        // at -40, shown as " - " and "40". Done closes without storing, so 5 remains.
        for (int i = 0; i < 50; i++) {
            dialog.findViewById(R.id.imgPLus).performClick();
        }
        assertEquals("40", text(dialog.findViewById(R.id.txtSpeed)));
        for (int i = 0; i < 100; i++) {
            dialog.findViewById(R.id.minus).performClick();
        }
        assertEquals(" - ", text(dialog.findViewById(R.id.txtPlus)));
        assertEquals("40", text(dialog.findViewById(R.id.txtSpeed)));
        dialog.findViewById(R.id.txtDone).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, PreferenceUtil.getInt(app, "count_db", 0));
    }

    @Test
    public void referenceLevelsListTwelveLevelsEachTime() {
        MainActivity activity = launch();
        // Opened twice, to show that reopening builds a fresh 12-row list instead of appending a
        // second copy.
        for (int round = 0; round < 2; round++) {
            activity.findViewById(R.id.txtRunNotifiMeter).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog.findViewById(R.id.recycNoti);
            // Lets RecyclerView lay out its rows, so position 0 has a holder.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(12, list.getAdapter().getItemCount());
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            // The first row is the highest level.
            assertEquals("120 DB", text(first.findViewById(R.id.txtLevel)));
            assertEquals(activity.getString(R.string.title12), text(first.findViewById(R.id.txtTitle)));
            dialog.findViewById(R.id.imgClose).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void settingsChangeTheScreenFlagTheTimerAndTheSpeed() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.settings).performClick();
        // The settings button starts SettingsActivity, and the test builds that screen from the
        // captured intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // One click each flips keep_on from its default false to true, and hide from true to
        // false.
        settings.findViewById(R.id.swKeepOn).performClick();
        settings.findViewById(R.id.swHide).performClick();
        TimerTask before = uiTask(activity);
        // Choosing rbFast stores 50 and notifies the hub. MainActivity then sets updateInterval to
        // 50 and replaces uiTask.
        settings.findViewById(R.id.rbFast).performClick();
        settings.finish();

        assertEquals(50, PreferenceUtil.getInt(activity, "speed_db", 0));
        Field interval = MainActivity.class.getDeclaredField("updateInterval");
        interval.setAccessible(true);
        assertEquals(50, interval.get(activity));
        assertNotSame(before, uiTask(activity));
        // The screen flag and the timer visibility are checked only after one tick.
        tick(activity, 1000);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.txtChronomer).getVisibility());
    }

    @Test
    public void stoppedSessionsAreSavedAndListedInHistory() throws Exception {
        MainActivity activity = launch();
        tick(activity, 1000);
        tick(activity, 10000);
        // Pausing saves the first session (60/70/80). The next session reads once at 100 and is
        // saved with a maximum of 40, so each record covers only its own session.
        activity.findViewById(R.id.imgPlay).performClick();
        activity.findViewById(R.id.imgPlay).performClick();
        tick(activity, 100);
        activity.findViewById(R.id.imgPlay).performClick();

        List<MeasurementRecord> records = new MeasurementDatabase(activity).getAllRecords();
        assertEquals(2, records.size());
        MeasurementRecord first = records.get(0);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), first.date);
        // Date as day-month-year, and time as six digits in the form hh:mm:ss.
        assertTrue(first.time.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(activity.getString(R.string.db80), first.label);
        assertEquals(60f, first.min, 0.01f);
        assertEquals(70f, first.avg, 0.01f);
        assertEquals(80f, first.max, 0.01f);
        assertEquals(40f, records.get(1).max, 0.01f);

        // The history item opens HistoryMeterActivity. Row 0 is the oldest record, and its text
        // carries the maximum at one decimal.
        menu(activity).performIdentifierAction(R.id.nav_history, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(HistoryMeterActivity.class, intent).setup().get()
                .findViewById(R.id.lvHistory);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("MAX 80.0"));
    }

    static Menu menu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void drawerItemsRateShareMailAndShowAbout() {
        MainActivity activity = launch();
        // The rate link is the store page built from the package name.
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        menu(activity).performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());

        menu(activity).performIdentifierAction(R.id.nav_share, 0);
        // Share and feedback go through a chooser, so the real intent is read from its
        // EXTRA_INTENT. The share text ends with the store link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        menu(activity).performIdentifierAction(R.id.nav_feedback, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.title_link_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // About opens a dialog. Its privacy text starts a VIEW intent, and OK closes the dialog.
        menu(activity).performIdentifierAction(R.id.nav_info, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.txtPrivacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        about.findViewById(R.id.btnOK).performClick();
        assertFalse(about.isShowing());
    }

    /** Robolectric draws no frames, so the drawer's slide is driven by drawing it after the slide's time. */
    static void slide(DrawerLayout drawer) {
        // Three one-second passes, each followed by a full draw, let the drawer's animation run to
        // its end.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = drawer.getRootView();
            root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithinTwoSeconds() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Pressing the header button opens the drawer.
        activity.findViewById(R.id.navHeard).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer closed, the first back press only shows a toast. After 2.1 s that window
        // has passed, so the next press only shows a toast again, and a press right after it
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.doublebacktoexit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
