package com.aldator.Noisesoundmeter.Decibelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Microphone.class)
public class MainActivityTest {

    /** The microphone: each read gives the amplitude that the test set. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static int amplitude;
        static int reads;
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
        MeterValues.dbCount = 0;
        MeterValues.lastDbCount = 0;
        MeterValues.minDb = -1;
        MeterValues.maxDb = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The tests run the UI timer's ticks themselves: its own thread ticks once, at the start.
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "speed_db", 3600000);
    }

    /** Finished, so that their UI timers stop and no tick of theirs reaches a later test. */
    @After
    public void tearDown() {
        for (Activity activity : launched) {
            activity.finish();
        }
    }

    final List<Activity> launched = new ArrayList<>();

    MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        launched.add(activity);
        return activity;
    }

    /** Runs one tick of MainActivity's UI timer on the main thread. */
    static void tick(MainActivity activity, int amplitude) throws Exception {
        Microphone.amplitude = amplitude;
        Field field = MainActivity.class.getDeclaredField("uiTask");
        field.setAccessible(true);
        ((TimerTask) field.get(activity)).run();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void startShowsTheMeterScreen() throws Exception {
        MainActivity activity = launch();
        assertTrue(Microphone.recording);
        tick(activity, 1000);
        tick(activity, 10000);
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(android.arch.lifecycle.Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    }

    @Test
    public void readingsShowLevelExtremesAndChart() throws Exception {
        MainActivity activity = launch();
        LineChart chart = activity.findViewById(R.id.lineChart);
        ArcSeekBar arc = activity.findViewById(R.id.arcSeekbar);

        tick(activity, 1000);
        assertEquals("60.0", text(activity, R.id.txtRundB));
        assertEquals("60.0", text(activity, R.id.txtMinRun));
        assertEquals("60.0", text(activity, R.id.txtAVGRun));
        assertEquals("60.0", text(activity, R.id.txtMaxRun));

        tick(activity, 10000);
        assertEquals("80.0", text(activity, R.id.txtRundB));
        assertEquals("60.0", text(activity, R.id.txtMinRun));
        assertEquals("70.0", text(activity, R.id.txtAVGRun));
        assertEquals("80.0", text(activity, R.id.txtMaxRun));
        assertEquals(activity.getString(R.string.db80), text(activity, R.id.txtRunNotifiMeter));
        assertEquals(80, arc.getProgress());
        assertEquals(80f, MeterValues.dbCount, 0.01f);
        assertEquals(2, chart.getData().getEntryCount());
    }
}
