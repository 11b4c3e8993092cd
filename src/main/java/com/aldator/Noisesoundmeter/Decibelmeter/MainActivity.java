/*
 * Runs the main sound-level screen. It records from the microphone through SoundRecorder, turns
 * each amplitude sample into decibels plus a user calibration offset, and shows the result on an
 * arc, a speedometer view, a scrolling line chart and min/avg/max texts. A UiTimerTask ticks every
 * updateInterval milliseconds on its own Timer thread and posts UiUpdateRunnable to the UI thread.
 * That runnable calls updateMeter while recording, or lets the shown level decay toward zero after
 * a stop. The play view toggles between measuring (state 2) and stopped (state 1), and stopping
 * saves one MeasurementRecord before the statistics in the shared static MeterValues fields are
 * reset.
 */
package com.aldator.Noisesoundmeter.Decibelmeter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.aldator.Noisesoundmeter.Decibelmeter.ads.AdCallback;
import com.aldator.Noisesoundmeter.Decibelmeter.ads.InterstitialAds;
import com.aldator.Noisesoundmeter.Decibelmeter.ads.MyBaseMainActivity;
import com.aldator.Noisesoundmeter.Decibelmeter.adapter.NotificationAdapter;
import com.aldator.Noisesoundmeter.Decibelmeter.database.MeasurementDatabase;
import com.aldator.Noisesoundmeter.Decibelmeter.model.MeasurementRecord;
import com.aldator.Noisesoundmeter.Decibelmeter.model.MeterItem;
import com.aldator.Noisesoundmeter.Decibelmeter.model.SpeedListener;
import com.aldator.Noisesoundmeter.Decibelmeter.model.SpeedListenerHub;
import com.aldator.Noisesoundmeter.Decibelmeter.model.ValueLabelProvider;
import com.aldator.Noisesoundmeter.Decibelmeter.utils.PreferenceUtil;
import com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel.AudioFiles;
import com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel.MeterValues;
import com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel.SoundRecorder;
import com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel.Speedometer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements three callbacks: drawer item selection, one onClick that switches on the view id for
 * both screen and dialog views, and onSpeedChanged from SpeedListenerHub.
 */
public class MainActivity extends MyBaseMainActivity implements NavigationView.OnNavigationItemSelectedListener
        , View.OnClickListener, SpeedListener {

    RelativeLayout mainLayout;
    ImageView playImage, reloadImage;
    ImageView navIcon, settingsIcon;
    ImageView parameterImage, dbImage;
    TextView dbAVG, dbMin, dbMax, dbIndexText;
    TextView levelLabelText, toolbarTitle, runMeterText, calibrationMeterText;
    TextView minRunText, avgRunText, maxRunText;
    Chronometer timerText;
    ImageView calibrationImage;
    /**
     * Created once in onCreate and then stopped and restarted, never replaced, for the life of the
     * activity.
     */
    private SoundRecorder recorder;
    /**
     * The single live tick source; startUiTimer cancels the old Timer before creating a new task,
     * so two timers do not update the screen at once.
     */
    private UiTimerTask uiTask = null;
    /**
     * True while the dark look is on screen; applyTheme flips it and stores the opposite in the
     * "themes" preference.
     */
    private boolean darkTheme;
    LinearLayout visualLayout;
    /**
     * Offset in dB added to every reading, kept between -40 and 40 by the calibration buttons and
     * persisted as "count_db".
     */
    private int calibration = 0;
    // 1 = stopped, 2 = measuring
    private int state = 1;
    /**
     * Decides between the pause and play icon when applyTheme repaints the screen.
     */
    private boolean playing = true;
    /**
     * Milliseconds the chronometer base is moved back by in startChronometer; resetChronometer
     * sets it to 0.
     */
    private long pausedElapsed;
    /**
     * Rows of the level-description dialog, filled on each opening and cleared by the close button
     * so rows are not doubled.
     */
    private ArrayList<MeterItem> items = new ArrayList<MeterItem>();
    private NotificationAdapter adapter;
    boolean reloaded = false;
    private Toolbar toolbar;

    /**
     * Gate for sampling in updateMeter; it goes false after a failed read, so later ticks skip the
     * recorder until a start or resume sets it again.
     */
    private boolean readingEnabled = true;
    /**
     * Last raw amplitude read from the recorder, before conversion to dB.
     */
    private float lastValue = 10000;
    private boolean paused = false;
    private boolean recording = false;
    /**
     * Amount subtracted from MeterValues.dbCount on each tick while stopped; the stop branch seeds
     * it with a tenth of the level at that moment.
     */
    private float decayStep = 0;
    /**
     * Baseline for MeterValues.minDb on the first valid reading of a run; a negative value means
     * maxDb is taken instead.
     */
    private float savedLevel = -999f;
    /**
     * False until updateMeter has set the min baseline once for the current run.
     */
    boolean baselineSet = false;
    /**
     * Tick period in milliseconds, from the "speed_db" preference (100 by default) or from
     * onSpeedChanged.
     */
    private int updateInterval;
    private boolean showTimer;
    /**
     * True for 2000 ms after a first back press; a second press inside that window exits.
     */
    private boolean exitPending = false;

    ImageView minusImage, plusImage, closeImage;

    public TextView authorText, privacyText, emailText, okButton;
    private Dialog infoDialog;

    /**
     * Kept so each tick can recolor the axis labels to match darkTheme.
     */
    private YAxis leftAxis;
    RecyclerView notiList;
    TextView doneText, savedText, calibrationValueText, plusText;
    /**
     * Shared by the calibration and level-description dialogs; txtDone, txtSavedB and imgClose
     * dismiss whichever was opened last.
     */
    private Dialog dialog;

    ArcSeekBar arcSeekBar;
    Speedometer speedometer;
    MeasurementDatabase historyDatabase;

    private LineChart lineChart;

    /**
     * Re-read from the "keep_on" preference on every tick.
     */
    private boolean keepScreenOn;

    // Called by SpeedListenerHub when speed setting changes
    @Override
    public void onSpeedChanged(int newSpeedMs) {
        // Update the polling interval
        this.updateInterval = newSpeedMs;

        // Restart uiTask with the new speed, and the recorder only while measuring
        if (recording) {
            // startRecording also restarts the chronometer and clears baselineSet, so the first
            // new reading takes minDb from the current minimum again.
            recorder.stopRecorder();
            startRecording();
        } else {
            // Not measuring: only the tick period changes, so a running decay after a stop
            // continues at the new speed.
            startUiTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        setupToolbar();
        // Preferences load before applyTheme, which flips darkTheme, and before startRecording,
        // which hands updateInterval to the timer.
        darkTheme = PreferenceUtil.getBoolean(this, "themes", false);
        calibration = PreferenceUtil.getInt(this, "count_db", 0);
        updateInterval = PreferenceUtil.getInt(this, "speed_db", 100);
        applyTheme();
        // The recorder must exist before startRecording. The timer posts its first update from
        // another thread, so it runs on the UI thread only after onCreate returns, by which time
        // setupChart below has run.
        recorder = new SoundRecorder();
        startRecording();
        setupChart();
        // Registered here and removed in onDestroy, so speed changes reach only a live activity.
        SpeedListenerHub.getInstance().addListener(MainActivity.this);
    }

    /**
     * Starts a measuring run on the temporary file "temp.amr". It marks the state as measuring
     * through startChronometer, clears baselineSet so the first reading restores minDb from its
     * current value, and hands the file to beginRecording, which starts the UI timer only if the
     * recorder starts. When AudioFiles returns no file nothing starts, yet readingEnabled is still
     * set true.
     */
    private void startRecording() {

        File audioFile = AudioFiles.getFile("temp.amr");
        if (audioFile != null) {
            startChronometer();
            paused = false;
            recording = true;
            baselineSet = false;
            savedLevel = MeterValues.minDb;

            beginRecording(audioFile);
        }
        readingEnabled = true;
    }

    /**
     * Routes drawer taps to onNavigationItemSelected and installs the toolbar as action bar with
     * its built-in title hidden; it reads the toolbar field, so bindViews must run first.
     */
    private void setupToolbar() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * Looks up the main layout's views. It must run right after setContentView and before anything
     * that touches these fields, such as applyTheme; dialog views are bound later when each dialog
     * is built.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        arcSeekBar = findViewById(R.id.arcSeekbar);
        mainLayout = findViewById(R.id.rlViewMain);
        visualLayout = findViewById(R.id.llViewParameter);
        parameterImage = findViewById(R.id.imgParameter);
        dbImage = findViewById(R.id.imgdB);
        calibrationImage = findViewById(R.id.imgOpenCalib);
        reloadImage = findViewById(R.id.imgReload);
        playImage = findViewById(R.id.imgPlay);
        dbIndexText = findViewById(R.id.txtUnit);
        runMeterText = findViewById(R.id.txtRundB);
        levelLabelText = findViewById(R.id.txtRunNotifiMeter);
        dbMin = findViewById(R.id.txtMin);
        dbMax = findViewById(R.id.txtMAX);
        dbAVG = findViewById(R.id.txtAVG);
        minRunText = findViewById(R.id.txtMinRun);
        avgRunText = findViewById(R.id.txtAVGRun);
        maxRunText = findViewById(R.id.txtMaxRun);
        timerText = findViewById(R.id.txtChronomer);
        navIcon = findViewById(R.id.navHeard);
        settingsIcon = findViewById(R.id.settings);
        toolbarTitle = findViewById(R.id.toolbar_title);

        speedometer = findViewById(R.id.speedmeter);
        lineChart = findViewById(R.id.lineChart);
    }

    /**
     * Prepares a chart that ignores touch, with a fixed 0 to 120 dB left axis and no right axis.
     * It installs an empty LineData so addChartEntry finds data and adds its data set on the first
     * sample. Calling it again, as the reload button does, replaces the data and so clears the
     * plotted line.
     */
    public void setupChart() {
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setPinchZoom(false);
        LineData lineData = new LineData();
        lineData.setValueTextColor(Color.RED);
        lineChart.setData(lineData);
        lineChart.setPinchZoom(false);
        lineChart.getLegend().setEnabled(true);

        XAxis xl = lineChart.getXAxis();
        xl.setTextColor(Color.BLACK);
        xl.setDrawGridLines(false);
        xl.setAvoidFirstLastClipping(false);
        xl.setEnabled(true);
        xl.setDrawLabels(false);

        // Its labels come from the clock, not from the axis value.
        ElapsedTimeFormatter elapsedTimeFormatter = new ElapsedTimeFormatter();

        xl.setValueFormatter(elapsedTimeFormatter);

        // Configuring y-axis
        leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaxValue(120f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawTopYLabelEntry(true);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Builds the one data set addChartEntry plots into: a 2-wide line in the light seekbar color,
     * with no circle markers and no value text.
     */
    private LineDataSet createLineDataSet() {
        LineDataSet set = new LineDataSet(null, "");
        set.setColor(getResources().getColor(R.color.colorSeekbarLight));
        set.setLineWidth(2f);
        set.setDrawCircles(false);
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Appends one sample at x equal to the current entry count, so x counts samples rather than
     * seconds: the 46th sample lands at x 45. The data set is created on the first call, and after
     * each add the chart is told of the change, held to a 30-unit visible window and moved toward
     * the newest point.
     */
    private void addChartEntry(float dbValue) {
        LineData data = lineChart.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createLineDataSet();
                data.addDataSet(set);
            }

            int xIndex = set.getEntryCount();
            Entry entry = new Entry(xIndex, dbValue);
            data.addEntry(entry, 0);

            data.notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.setVisibleXRangeMaximum(30);
            lineChart.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Labels ignore the axis value and show seconds since this formatter was created, with one
     * decimal: 12345 ms gives "12.3", and 500 ms gives ".5" because the "#.0" pattern needs no
     * leading digit.
     */
    class ElapsedTimeFormatter extends ValueFormatter implements ValueLabelProvider {
        long startTime = System.currentTimeMillis();

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            long elapsedMillis = System.currentTimeMillis() - startTime;
            float seconds = elapsedMillis / 1000f;
            return new DecimalFormat("#.0").format(seconds);
        }

        @Override
        public int getDecimalPlaces() {
            return 0;
        }
    }

    /**
     * Each instance owns its own Timer and schedules itself on it from the constructor at a fixed
     * rate with no initial delay, so creating one starts ticks at once. Stopping means cancelling
     * that Timer, as startUiTimer and onDestroy do. run executes on the Timer thread and only
     * posts UI work.
     */
    public class UiTimerTask extends TimerTask {
        Timer timer = new Timer();
        Activity activity;

        public UiTimerTask(Activity activity, int interval) {
            this.activity = activity;
            // The interval must be positive, since Timer rejects a non-positive period with
            // IllegalArgumentException.
            timer.scheduleAtFixedRate(this, 0, interval);
        }

        @Override
        public void run() {
            // Ends the ticking once the activity is finishing, so nothing is posted to a closing
            // screen.
            if (activity == null || activity.isFinishing()) {
                cancel();
                return;
            }
            // While paused is true a tick does nothing at all, not even the decay; startRecording
            // clears it.
            if (!paused) {
                activity.runOnUiThread(new UiUpdateRunnable());
            }
        }

        /**
         * Runs on the UI thread once per tick. Preferences are read again every time, so
         * keep-screen-on and chronometer visibility follow the settings screen within one tick.
         * Any exception is printed and only that tick is lost; the next tick tries again.
         */
        class UiUpdateRunnable implements Runnable {
            public void run() {
                try {
                    if (darkTheme) {
                        leftAxis.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        leftAxis.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                    keepScreenOn = PreferenceUtil.getBoolean(getApplication(), "keep_on", false);
                    if (keepScreenOn) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    // A true "hide" preference means the chronometer is shown, and it is shown by
                    // default.
                    showTimer = PreferenceUtil.getBoolean(getApplication(), "hide", true);
                    if (showTimer) {
                        timerText.setVisibility(View.VISIBLE);
                    } else {
                        timerText.setVisibility(View.GONE);
                    }
                    if (recording) {
                        updateMeter();
                        // Mirrors the live level in the calibration dialog, whose text view is
                        // bound in showCalibrationDialog.
                        calibrationMeterText.setText("" + (int) MeterValues.dbCount);
                    } else {
                        // After a stop the display falls instead of jumping to zero: each tick
                        // subtracts decayStep, then sets the next step to a tenth of what remains,
                        // at least 1. From 80 dB with a first step of 8 it goes to 72, then 64.8,
                        // then 58.32, until the steps reach the floor of 1 and the last ticks fall
                        // linearly.
                        if (MeterValues.dbCount > 0) {
                            MeterValues.dbCount -= decayStep;
                            decayStep = MeterValues.dbCount / 10;
                            if (decayStep < 1) decayStep = 1;
                            // At or below zero the texts show "-", the arc empties, the level is
                            // pinned at exactly 0 so this branch stops running, and one 0 point
                            // ends the chart line.
                            if (MeterValues.dbCount <= 0) {
                                minRunText.setText("-");
                                maxRunText.setText("-");
                                runMeterText.setText("-");
                                avgRunText.setText("-");
                                levelLabelText.setText("-");
                                arcSeekBar.setProgress(0);
                                MeterValues.dbCount = 0;
                                addChartEntry(MeterValues.dbCount);
                            }

                            speedometer.refresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes one amplitude sample and converts it as 20 * log10(amplitude): 1000 gives 60 dB, and
     * with a calibration of +5 the stored and plotted value is 65. Samples outside (0, 1000000)
     * change nothing, which also keeps log10 away from 0 and the raw level below 120 dB. On the
     * first valid sample of a run it sets MeterValues.minDb from savedLevel, or from maxDb when
     * savedLevel is negative. A thrown exception disables reading until readingEnabled is set
     * again.
     */
    private void updateMeter() {
        if (!recording) return;
        try {
            if (readingEnabled) {
                lastValue = recorder.getAmplitude();
                if (lastValue > 0 && lastValue < 1000000) {
                    // One decimal with at least one integer digit, so 57 shows as "57.0".
                    DecimalFormat df = new DecimalFormat("####0.0");
                    float db = (float) Math.log10(lastValue) * 20.0f;
                    // Gets the calibrated and the raw value; the lines after it read
                    // MeterValues.dbCount, minDb and maxDb back for display.
                    MeterValues.update(calibration + db, db);
                    float finalDb = db + calibration;
                    addChartEntry(finalDb);
                    speedometer.refresh();
                    if (!baselineSet) {
                        if (savedLevel < 0) {
                            MeterValues.minDb = MeterValues.maxDb;
                        } else {
                            MeterValues.minDb = savedLevel;
                        }
                        baselineSet = true;
                    }
                    arcSeekBar.setProgress((int) MeterValues.dbCount);
                    minRunText.setText(df.format(MeterValues.minDb));
                    // The average shown is the midpoint of min and max, not a mean over samples:
                    // min 40 and max 80 show "60.0".
                    avgRunText.setText(df.format((MeterValues.minDb + MeterValues.maxDb) / 2));
                    maxRunText.setText(df.format(MeterValues.maxDb));
                    if (MeterValues.dbCount < 0) {
                        MeterValues.dbCount = 0;
                    }
                    runMeterText.setText(df.format(MeterValues.dbCount));
                    // The description band comes from getLevelLabel on the calibrated level.
                    levelLabelText.setText(getLevelLabel(MeterValues.dbCount));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            readingEnabled = false;
        }
    }

    /**
     * Switches between the two looks rather than applying a stored one: when darkTheme is true it
     * paints the light look and clears darkTheme, otherwise it paints the dark look and sets it.
     * The stored preference is the opposite of the new darkTheme, which is what onCreate reads
     * back into darkTheme before calling this, so the same look returns: light shown stores
     * "themes" true, the next start reads true, and this branch paints light again. The play or
     * pause icon is chosen from playing.
     */
    @SuppressLint("ResourceType")
    private void applyTheme() {
        if (darkTheme) {
            darkTheme = false;
            PreferenceUtil.putBoolean(this, "themes", true);
            arcSeekBar.setProgressColor(getResources().getColor(R.color.colorSeekbarLight));
            arcSeekBar.setProgressBackgroundColor(getResources().getColor(R.color.colorSeekbarLight2));
            mainLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            visualLayout.setBackgroundColor(getResources().getColor(R.color.colorBGPar));
            parameterImage.setImageResource(R.drawable.ic_db_light);
            dbImage.setImageResource(R.drawable.bg_number_decibel_light);
            calibrationImage.setImageResource(R.drawable.ic_open_calibration_black);
            reloadImage.setImageResource(R.drawable.ic_reload_black);
            dbIndexText.setTextColor(getResources().getColor(R.color.colorBlack));
            runMeterText.setTextColor(getResources().getColor(R.color.colorBlack));
            timerText.setTextColor(getResources().getColor(R.color.colorBlack));
            levelLabelText.setTextColor(getResources().getColor(R.color.colorBlack));
            dbAVG.setTextColor(getResources().getColor(R.color.colorBlack));
            dbMax.setTextColor(getResources().getColor(R.color.colorBlack));
            dbMin.setTextColor(getResources().getColor(R.color.colorBlack));
            minRunText.setTextColor(getResources().getColor(R.color.colorBlack));
            avgRunText.setTextColor(getResources().getColor(R.color.colorBlack));
            maxRunText.setTextColor(getResources().getColor(R.color.colorBlack));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            toolbarTitle.setTextColor(getResources().getColor(R.color.colorBlack));
            navIcon.setImageResource(R.drawable.ic_menu_black);
            settingsIcon.setImageResource(R.drawable.ic_settings_black);
            if (playing) {
                playImage.setImageResource(R.drawable.ic_pause_black);
            } else {
                playImage.setImageResource(R.drawable.ic_play_black);
            }
        } else {
            darkTheme = true;
            PreferenceUtil.putBoolean(this, "themes", false);
            arcSeekBar.setProgressColor(getResources().getColor(R.color.colorSeekbarDrak));
            arcSeekBar.setProgressBackgroundColor(getResources().getColor(R.color.colorSeekbarDrak2));
            mainLayout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            visualLayout.setBackgroundColor(getResources().getColor(R.color.colorBG));
            parameterImage.setImageResource(R.drawable.ic_db_black);
            dbImage.setImageResource(R.drawable.bg_number_decibel);
            calibrationImage.setImageResource(R.drawable.ic_open_calibration);
            reloadImage.setImageResource(R.drawable.ic_reload);
            dbIndexText.setTextColor(getResources().getColor(R.color.colorWhite));
            runMeterText.setTextColor(getResources().getColor(R.color.colorWhite));
            timerText.setTextColor(getResources().getColor(R.color.colorWhite));
            levelLabelText.setTextColor(getResources().getColor(R.color.colorWhite));
            dbAVG.setTextColor(getResources().getColor(R.color.colorWhite));
            dbMax.setTextColor(getResources().getColor(R.color.colorWhite));
            dbMin.setTextColor(getResources().getColor(R.color.colorWhite));
            minRunText.setTextColor(getResources().getColor(R.color.colorWhite));
            avgRunText.setTextColor(getResources().getColor(R.color.colorWhite));
            maxRunText.setTextColor(getResources().getColor(R.color.colorWhite));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            toolbarTitle.setTextColor(getResources().getColor(R.color.colorWhite));
            navIcon.setImageResource(R.drawable.ic_menu);
            settingsIcon.setImageResource(R.drawable.ic_settings);
            if (playing) {
                playImage.setImageResource(R.drawable.ic_pause_sound_meter);
            } else {
                playImage.setImageResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * Stores one history row from what is on screen when measuring stops: today's date and time,
     * the chronometer text, the level label, and min, midpoint average and max. It has to run
     * before the stop branch resets the chronometer and MeterValues, or the row would hold the
     * reset values. A new MeasurementDatabase object is made on each call.
     */
    private void saveMeasurement() {
        historyDatabase = new MeasurementDatabase(MainActivity.this);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = dateFormat.format(new Date());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String currentTime = timeFormat.format(new Date());

        MeasurementRecord item = new MeasurementRecord(currentDate, currentTime,
                timerText.getText().toString(), levelLabelText.getText().toString(), MeterValues.minDb,
                (MeterValues.minDb + MeterValues.maxDb) / 2, MeterValues.maxDb);
        historyDatabase.addRecord(item);
    }

    /**
     * Back first closes an open drawer. Otherwise exiting needs two presses within 2000 ms: the
     * first shows a toast and sets exitPending, and a delayed runnable clears it again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (exitPending) {
                // Calls the ad helper's exit hook before the activity finishes.
                InterstitialAds.onExit();
                finish();
            } else {
                exitPending = true;
                Toast.makeText(this, getString(R.string.doublebacktoexit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_history) {
            InterstitialAds.showAd(new AdCallback() {
                @Override
                public void onAdFinished(Object o, int requestCode) {
                    Intent mIntent = new Intent(MainActivity.this, HistoryMeterActivity.class);
                    startActivity(mIntent);
                }
            });
        } else if (id == R.id.nav_rate) {
            // Store page for this app, built from the running package name.
            final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName());
            Intent viewMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(viewMarket);
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_info) {
            showInfoDialog();
        } else if (id == R.id.nav_feedback) {
            sendFeedbackEmail();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens a chooser for an ACTION_SEND message addressed to the title_link_email string, with
     * the feedback title plus app name as subject.
     */
    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.title_link_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_feedback) + " " + getString(R.string.app_name));
        intent.setType("text/html");
        startActivity(Intent.createChooser(intent, getString(R.string.title_choser_email)));
    }

    /**
     * Shares the download text followed by the store link for this package, through a chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.title_dowload) +
                "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_with)));
    }

    /**
     * Builds a new title-less info dialog on every call, full width and as tall as its content.
     * The author and privacy texts open web pages, the email text starts the same message as
     * sendFeedbackEmail, and OK cancels the dialog.
     */
    private void showInfoDialog() {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.dialog_info_app);

        authorText = infoDialog.findViewById(R.id.txtAuthor);
        privacyText = infoDialog.findViewById(R.id.txtPrivacy);
        emailText = infoDialog.findViewById(R.id.txtEmail);
        okButton = infoDialog.findViewById(R.id.btnOK);

        infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.cancel();
            }
        });
        authorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://publisher.example/"));
                startActivity(viewIntent);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://publisher.example/privacy_policy/CameraApps/PrivacyPolicyCameraApps.htm"));
                startActivity(viewIntent);
            }
        });

        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.title_link_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_feedback) + " " + getString(R.string.app_name));
                intent.setType("text/html");
                startActivity(Intent.createChooser(intent, getString(R.string.title_choser_email)));

            }
        });
        infoDialog.show();
    }

    /**
     * Opens the offset editor, whose buttons all route to this activity's onClick. It reloads
     * calibration from "count_db" first, so a change left unsaved on an earlier visit is dropped
     * on reopening. The number shows only the magnitude and plusText the sign: a stored -7 shows "
     * - " and "7".
     */
    private void showCalibrationDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_correction);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        doneText = dialog.findViewById(R.id.txtDone);
        savedText = dialog.findViewById(R.id.txtSavedB);
        calibrationValueText = dialog.findViewById(R.id.txtSpeed);
        plusText = dialog.findViewById(R.id.txtPlus);
        minusImage = dialog.findViewById(R.id.minus);
        plusImage = dialog.findViewById(R.id.imgPLus);
        // Bound here so each tick while recording can write the live level into it.
        calibrationMeterText = dialog.findViewById(R.id.txtRunMeter);

        plusImage.setOnClickListener(this);
        minusImage.setOnClickListener(this);
        doneText.setOnClickListener(this);
        savedText.setOnClickListener(this);

        calibration = PreferenceUtil.getInt(this, "count_db", 0);
        calibrationValueText.setText("" + Math.abs(calibration));
        if (calibration < 0) {
            plusText.setText(" - ");
        } else {
            plusText.setText(" + ");
        }

        dialog.show();
    }

    /**
     * Shows the level-description list on a transparent window background. Back and outside taps
     * do not close it; only imgClose does, and that click also clears items so the next opening
     * does not double the rows.
     */
    private void showRunNotifications() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_run_notifi);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        notiList = dialog.findViewById(R.id.recycNoti);
        closeImage = dialog.findViewById(R.id.imgClose);

        closeImage.setOnClickListener(this);

        fillNotificationItems();

        adapter = new NotificationAdapter(items, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notiList.setLayoutManager(mLayoutManager);
        notiList.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Appends twelve rows from 120 down to 10 dB in steps of 10, each with its description string.
     * It adds without clearing, so the close handler has to empty items.
     */
    private void fillNotificationItems() {
        items.add(new MeterItem(120, "DB", getResources().getString(R.string.title12)));
        items.add(new MeterItem(110, "DB", getResources().getString(R.string.title11)));
        items.add(new MeterItem(100, "DB", getResources().getString(R.string.title10)));
        items.add(new MeterItem(90, "DB", getResources().getString(R.string.title9)));
        items.add(new MeterItem(80, "DB", getResources().getString(R.string.title8)));
        items.add(new MeterItem(70, "DB", getResources().getString(R.string.title7)));
        items.add(new MeterItem(60, "DB", getResources().getString(R.string.title6)));
        items.add(new MeterItem(50, "DB", getResources().getString(R.string.title5)));
        items.add(new MeterItem(40, "DB", getResources().getString(R.string.title4)));
        items.add(new MeterItem(30, "DB", getResources().getString(R.string.title3)));
        items.add(new MeterItem(20, "DB", getResources().getString(R.string.title2)));
        items.add(new MeterItem(10, "DB", getResources().getString(R.string.title1)));
    }

    /**
     * Points the recorder at the file and starts it. The UI timer starts only when startRecorder
     * reports success; a thrown exception is printed and no new timer is made.
     */
    public void beginRecording(File file) {
        try {
            this.recorder.setOutputFile(file);
            if (this.recorder.startRecorder()) {
                startUiTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tick source: cancelling the old Timer discards its task, then a new UiTimerTask
     * ticks every updateInterval ms, so at the default 100 ms the screen updates ten times a
     * second.
     */
    private void startUiTimer() {
        if (this.uiTask != null) {
            this.uiTask.timer.cancel();
        }
        this.uiTask = new UiTimerTask(this, updateInterval);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // While measuring, reload restarts the statistics and the chronometer without stopping
            // the recorder. minDb 200 and maxDb 0 are the reset values, and setupChart installs
            // fresh data so the line starts again at x 0. When stopped, it starts a new run and
            // shows the pause icon.
            case R.id.imgReload:
                if (recording) {
                    reloaded = true;
                    resetChronometer();
                    MeterValues.minDb = 200;
                    MeterValues.dbCount = 0;
                    MeterValues.lastDbCount = 0f;
                    MeterValues.maxDb = 0;
                    startChronometer();
                    addChartEntry(0);
                    setupChart();
                    lineChart.getData().notifyDataChanged();
                    lineChart.notifyDataSetChanged();
                    lineChart.invalidate();
                } else {
                    startRecording();
                    if (darkTheme) {
                        playImage.setImageResource(R.drawable.ic_pause_sound_meter);
                    } else {
                        playImage.setImageResource(R.drawable.ic_pause_black);
                    }
                }
                break;
            case R.id.imgThemes:
                applyTheme();
                break;
            case R.id.imgClose:
                items.clear();
                dialog.dismiss();
                break;

            case R.id.imgOpenCalib:
                showCalibrationDialog();
                break;
            case R.id.minus:
                // Calibration stays within -40..40. Only the magnitude is shown in
                // calibrationValueText, and the sign is shown separately in plusText.
                if (calibration == -40) {
                    // At the lower bound the press changes nothing.
                    minusImage.setFocusable(false);
                } else {
                    minusImage.setFocusable(true);
                    calibration--;
                    if (calibration < 0) {
                        plusText.setText(" - ");
                    }
                    calibrationValueText.setText("" + Math.abs(calibration));
                }
                break;
            // Reaching 0 from below switches the sign back: from -1, one press shows " + " and
            // "0".
            case R.id.imgPLus:
                if (calibration == 40) {
                    plusImage.setFocusable(false);
                } else {
                    plusImage.setFocusable(true);
                    calibration++;
                    if (calibration == 0) {
                        plusText.setText(" + ");
                    }
                    calibrationValueText.setText("" + Math.abs(calibration));
                }
                break;
            // Closes without writing the preference; the changed calibration still applies to
            // readings until the dialog reopens or the activity is created again.
            case R.id.txtDone:
                dialog.dismiss();
                break;
            case R.id.txtSavedB:
                // Persists the offset, so onCreate and the next dialog start from it.
                PreferenceUtil.putInt(this, "count_db", calibration);
                dialog.dismiss();
                break;
            // state 2 means measuring. Starting here resumes the existing recorder on its earlier
            // output file and keeps the current minDb, as baselineSet is set true. The stop branch
            // below never cancels the UI timer, so the running timer picks sampling back up as
            // soon as recording is true.
            case R.id.imgPlay:
                if (state != 2) {
                    playing = true;
                    readingEnabled = true;
                    recording = true;
                    baselineSet = true;
                    savedLevel = MeterValues.minDb;
                    recorder.startRecorder();
                    startChronometer();
                    if (darkTheme) {
                        playImage.setImageResource(R.drawable.ic_pause_sound_meter);
                    } else {
                        playImage.setImageResource(R.drawable.ic_pause_black);
                    }

                } else {
                    playing = false;
                    state = 1;
                    saveMeasurement();
                    resetChronometer();
                    readingEnabled = false;
                    decayStep = MeterValues.dbCount / 10f;
                    recording = false;
                    readingEnabled = false;
                    recorder.stopRecorder();
                    baselineSet = false;
                    savedLevel = -999;
                    MeterValues.minDb = 200;
                    MeterValues.lastDbCount = 0;
                    MeterValues.maxDb = 0;
                    if (darkTheme) {
                        playImage.setImageResource(R.drawable.ic_play);
                    } else {
                        playImage.setImageResource(R.drawable.ic_play_black);
                    }
                }
                break;
            case R.id.navHeard:
                // Opens the navigation drawer from the start edge.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.txtRunNotifiMeter:
                showRunNotifications();
                break;
            case R.id.settings:
                // Settings opens once the interstitial finishes, with request code 200.
                InterstitialAds.showAd(new AdCallback() {
                    @Override
                    public void onAdFinished(Object o, int requestCode) {
                        Intent redirect = new Intent(getApplicationContext(), SettingsActivity.class);
                        startActivityForResult(redirect, 200);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Zeros and stops the chronometer. It leaves state alone, so the stop branch sets state 1
     * itself.
     */
    private void resetChronometer() {
        timerText.setBase(SystemClock.elapsedRealtime());
        pausedElapsed = 0;
        timerText.stop();
    }

    /**
     * Asks only for the permissions not yet granted. It runs on every
     * onStart and requests nothing when all are granted.
     */
    private void requestAudioPermissions() {
        String[] missingPermissions = null;

        int writeStorageStatus = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readStorageStatus = ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int audioStatus = ActivityCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
        List<String> list = new ArrayList<>();
        if (writeStorageStatus != PackageManager.PERMISSION_GRANTED) {
            list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (readStorageStatus != PackageManager.PERMISSION_GRANTED) {
            list.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (audioStatus != PackageManager.PERMISSION_GRANTED) {
            list.add("android.permission.RECORD_AUDIO");
        }
        if (!list.isEmpty()) {
            missingPermissions = list.toArray(new String[list.size()]);
        }

        if (missingPermissions != null && missingPermissions.length > 0) {
            // The answer comes back in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, missingPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Maps a level to a description by bands whose exclusive upper edges sit at 19, 29 and so on
     * up to 119: 57 is under 59 and gets db50, exactly 19.0 gets db20, and 119 or more gets db120.
     */
    private String getLevelLabel(float db) {
        if (db < 19) return getResources().getString(R.string.db10);
        else if (db < 29) return getResources().getString(R.string.db20);
        else if (db < 39) return getResources().getString(R.string.db30);
        else if (db < 49) return getResources().getString(R.string.db40);
        else if (db < 59) return getResources().getString(R.string.db50);
        else if (db < 69) return getResources().getString(R.string.db60);
        else if (db < 79) return getResources().getString(R.string.db70);
        else if (db < 89) return getResources().getString(R.string.db80);
        else if (db < 99) return getResources().getString(R.string.db90);
        else if (db < 109) return getResources().getString(R.string.db100);
        else if (db < 119) return getResources().getString(R.string.db110);
        else return getResources().getString(R.string.db120);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted;
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults != null && grantResults.length > 0) {
                    // Recording needs the audio permission and storage for its file, so every
                    // result asked for in requestAudioPermissions must be granted.
                    allGranted = true;
                    for (int result : grantResults) {
                        allGranted &= result == PackageManager.PERMISSION_GRANTED;
                    }
                    if (allGranted)
                        startRecording();
                }
                break;
        }
    }

    /**
     * Request code that links requestAudioPermissions to onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onDestroy() {
        // Releases the recorder and the UI timer before the activity goes away, also when it is
        // only recreated, as on rotation, so no speed change reaches it later.
        recorder.stopRecorder();
        if (uiTask != null) {
            uiTask.timer.cancel();
        }
        SpeedListenerHub.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * The only place in this class that sets state to 2 (measuring). Moving the base back by
     * pausedElapsed makes the display continue from that amount; after resetChronometer it is 0,
     * so counting starts at 00:00.
     */
    private void startChronometer() {
        state = 2;
        timerText.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
        timerText.start();
    }

    @Override
    protected void onStart() {
        // Checks permissions on every start, so a grant from the system dialog starts recording
        // through onRequestPermissionsResult.
        super.onStart();
        requestAudioPermissions();
    }
}
