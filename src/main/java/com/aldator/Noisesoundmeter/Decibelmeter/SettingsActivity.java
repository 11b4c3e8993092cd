/*
 * Links the settings screen's two switches and its reading-speed radio group to the shared
 * preferences file through PreferenceUtil. Each control first shows the stored value, or a
 * default, and then writes every change back at once. A speed change is also pushed to
 * SpeedListenerHub, so screens that are already running can reschedule without reading preferences
 * again.
 */
package com.aldator.Noisesoundmeter.Decibelmeter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.aldator.Noisesoundmeter.Decibelmeter.model.SpeedListenerHub;
import com.aldator.Noisesoundmeter.Decibelmeter.utils.PreferenceUtil;

/**
 * The settings that MainActivity reads: "keep_on" keeps the screen on, "hide" shows the timer, and
 * "speed_db" is the time between readings in milliseconds, told to SpeedListenerHub when changed.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        bindSwitch(R.id.swKeepOn, "keep_on", false);
        // The defaults here decide what a fresh install shows: "keep_on" starts off and "hide"
        // starts on.
        bindSwitch(R.id.swHide, "hide", true);

        RadioGroup speedGroup = findViewById(R.id.rgSpeed);
        // Each radio button's tag holds its interval in milliseconds as text. With nothing stored,
        // the button tagged "100" is checked. A stored value that matches no tag leaves every
        // button unchecked.
        RadioButton current = speedGroup.findViewWithTag(String.valueOf(PreferenceUtil.getInt(this, "speed_db", 100)));
        if (current != null) {
            current.setChecked(true);
        }
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every button in rgSpeed needs a numeric tag, or Integer.parseInt throws here.
                // Choosing the button tagged "50" stores 50 and sends 50.
                int speed = Integer.parseInt((String) group.findViewById(checkedId).getTag());
                // The value is stored before listeners are told, so a screen opened later reads
                // the same speed that running screens received.
                PreferenceUtil.putInt(SettingsActivity.this, "speed_db", speed);
                SpeedListenerHub.getInstance().notifySpeedChanged(speed);
            }
        });
    }

    /**
     * Shows the stored value of key, or defaultValue when nothing is stored, and writes every
     * toggle straight back under the same key.
     */
    private void bindSwitch(int id, final String key, boolean defaultValue) {
        Switch view = findViewById(id);
        view.setChecked(PreferenceUtil.getBoolean(this, key, defaultValue));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PreferenceUtil.putBoolean(SettingsActivity.this, key, checked);
            }
        });
    }
}
